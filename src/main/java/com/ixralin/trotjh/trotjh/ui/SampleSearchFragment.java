/*
 * Holds a search screen whose submitted query runs on a worker thread and fills a list of
 * VideoItem rows once a main-thread handler accepts the result. The result list, searchResults, is
 * shared by the adapter, the row click handlers, the edit buttons and the search code, and every
 * change to it is followed by notifyDataSetChanged. Tapping a row's thumbnail, title or channel
 * text looks up the video's duration on a new thread, stores it in seconds through getDuration,
 * and then calls List_Click_Item on the UI thread. List_Click_Item starts playback through the
 * activity reached by MainListActivity.mContext, shows a spinner for 1.5 seconds, then shows a
 * Snackbar. Edit mode uses each VideoItem's selected flag, and its OK button passes all selected
 * items to the activity in list order.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.ixralin.trotjh.trotjh.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a Google YouTube Search
 */
public class SampleSearchFragment extends Fragment {

    //Youtube Search
    private ArrayAdapter<VideoItem> adapter;
    /**
     * This is the same list object handed to the ArrayAdapter below, so the adapter and every
     * handler read and write one shared list. Selection state lives in each VideoItem's selected
     * flag, not in the row views, so it survives view recycling.
     */
    private List<VideoItem> searchResults = new ArrayList<>();
    private ListView videosFound;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment. searchOnYoutube relies on that being the main thread when it hands results back.
     */
    private Handler handler = new Handler();
    private SearchView searchView;
    private static final String ARG_POSITION = "position";
    /**
     * Set from the arguments in onCreateView. The position parameters of getView and onItemClick
     * shadow this field.
     */
    private int position;

    /**
     * Holds the most recently submitted query. A search result is copied into searchResults only
     * if its keywords still equal this value. Example: submit "a" and then "b" before "a" returns.
     * When "a"'s runnable runs, this field holds "b", so the stale list is dropped.
     */
    private String m_strKeywords;
    LinearLayout linearLayout_edit_setting_bar;
    AppCompatButton mEditButton;
    private Boolean m_bIsSettingBarShow = false;

    /**
     * The position goes into the arguments bundle, which onCreateView reads with
     * getArguments().getInt. A fragment built without this factory has no arguments, and
     * onCreateView would throw on the null bundle.
     */
    public static SampleSearchFragment newInstance(int position) {
        SampleSearchFragment f = new SampleSearchFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps this instance, and with it searchResults and m_strKeywords, across activity
        // recreation such as rotation. onCreateView still runs again, building new views and a new
        // adapter over the same list.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        position = getArguments().getInt(ARG_POSITION);

        View rootView = inflater.inflate(R.layout.activity_youtube_search_2, container, false);
        TextView user_list_textview_title = rootView.findViewById(R.id.text_title_1);
        user_list_textview_title.setVisibility(View.GONE);

        linearLayout_edit_setting_bar = rootView.findViewById(R.id.edit_setting_bak);
        // The edit bar starts hidden and is shown only while at least one item is selected. The
        // edit button stays hidden until the first search, where searchOnYoutube makes it visible.
        linearLayout_edit_setting_bar.setVisibility(View.GONE);
        mEditButton = rootView.findViewById(R.id.btn_edit);
        mEditButton.setVisibility(View.GONE);
        mEditButton.setOnClickListener(new AppCompatButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is a toggle keyed on its own label text. Label mylist_edit_text_2
                // selects every item, shows the bar and switches the label to mylist_edit_text_4.
                // Label mylist_edit_text_4 clears every item, hides the bar and switches back. Any
                // other label does nothing.
                if (mEditButton.getText().toString().equals(getString(R.string.mylist_edit_text_2))) {
                    mEditButton.setText(getString(R.string.mylist_edit_text_4));
                    for (int i = 0; i<searchResults.size(); i++){
                        searchResults.get(i).setSelected(true);
                    }
                    linearLayout_edit_setting_bar.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else if (mEditButton.getText().toString().equals(getString(R.string.mylist_edit_text_4))) {
                    mEditButton.setText(getString(R.string.mylist_edit_text_2));
                    for (int i = 0; i<searchResults.size(); i++){
                        searchResults.get(i).setSelected(false);
                    }
                    linearLayout_edit_setting_bar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Cancel clears every selection and hides the bar but leaves the edit button's label
        // alone. After select-all and then cancel, the button still shows mylist_edit_text_4, so
        // its next tap deselects instead of selecting.
        rootView.findViewById(R.id.btn_editcancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0; i<searchResults.size(); i++) {
                    searchResults.get(i).setSelected(false);
                }
                linearLayout_edit_setting_bar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        rootView.findViewById(R.id.btn_editok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected items are collected in list order, and each flag is cleared as it is
                // taken. After this loop no item is selected, which the notifyDataSetChanged at
                // the end makes visible in the checkboxes.
                ArrayList<VideoItem> selectedListItem_ok = new ArrayList<VideoItem>();

                for (int i=0; i<searchResults.size(); i++) {
                    if (searchResults.get(i).isSelected()) {
                        selectedListItem_ok.add(searchResults.get(i));
                        searchResults.get(i).setSelected(false);
                    }
                }

                // If the static activity reference is null or the call throws either caught type,
                // the dialog and Snackbar are skipped. The edit bar is still hidden afterwards.
                try {
                    ((MainListActivity)MainListActivity.mContext).Start_MyYouTubePlay(selectedListItem_ok);
                    final ProgressDialog LoadingDialog = new ProgressDialog(getContext());
                    LoadingDialog.setMessage(getString(R.string.youtube_list_click_item));
                    LoadingDialog.setCancelable(true);
                    LoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    LoadingDialog.show();

                    Handler handler2 = new Handler();

                    // After 1500 ms the spinner is dismissed, and a Snackbar is shown on the
                    // activity's content view. Its action dismisses it and switches the activity's
                    // pager to index 3.
                    handler2.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The dialog is cancelable, so the user may already have closed it by
                            // the time this runs.
                            if (LoadingDialog.isShowing())
                                LoadingDialog.dismiss();

                            // youtube_list_click_item_snack
                            try {
                                // handler2 was created on the UI thread, so this runnable already
                                // runs there, and runOnUiThread executes its runnable at once.
                                final Activity main_activity = (MainListActivity)MainListActivity.mContext;
                                if (main_activity != null) {
                                    main_activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final Snackbar snackBar = Snackbar.make(main_activity.findViewById(android.R.id.content), getString(R.string.youtube_list_click_item_snack), Snackbar.LENGTH_SHORT);
                                            snackBar.setAction(getString(R.string.ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(snackBar.isShown()){
                                                        snackBar.dismiss();
                                                    }
                                                    // Any failure while switching the pager is ignored,
                                                    // so tapping the action at worst only dismisses the
                                                    // Snackbar.
                                                    try {
                                                        ((MainListActivity)MainListActivity.mContext).pager.setCurrentItem(3, true);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                            snackBar.show();
                                        }
                                    });
                                }
                            } catch (IllegalArgumentException e) {
                            } catch (NullPointerException e) {
                            }
                        }

                    }, 1500);

                } catch (IllegalArgumentException e) {
                } catch (NullPointerException e) {
                }

                // Runs whether or not the playback call above threw, so the bar always closes
                // after OK.
                linearLayout_edit_setting_bar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        videosFound = rootView.findViewById(R.id.videos_found);

        // Rows are recycled through convertView, so every bind resets visibility and re-attaches
        // each listener. Each listener then captures the item now shown in the row, not the item
        // the view was first built for.
        adapter = new ArrayAdapter<VideoItem>(getContext(), R.layout.video_item, searchResults) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.video_item, parent, false);
                }

                ImageView thumbnail = convertView.findViewById(R.id.video_thumbnail);
                TextView title = convertView.findViewById(R.id.video_title);
                TextView description = convertView.findViewById(R.id.video_channel);
                ImageView options = convertView.findViewById(R.id.video_options);
                RelativeLayout musicItemMainLayout = convertView.findViewById(R.id.video_item_mainlayout);

                // Reads the shared list directly, which is the same list the adapter was built
                // over.
                final VideoItem searchResult = searchResults.get(position);

                // The launcher icon shows until the thumbnail loads. Both callback methods are
                // empty, so a failed load leaves the placeholder in place.
                Picasso.get().load(searchResult.getThumbnailURL()).placeholder(R.drawable.ic_launcher).into(thumbnail, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                title.setText(searchResult.getTitle());
                description.setText(searchResult.getChannelTitle());
                // The options icon and share button are hidden on every bind, because a recycled
                // view keeps whatever state it had before.
                options.setVisibility(View.GONE);

                AppCompatButton select_bt_share= convertView.findViewById(R.id.select_bt_share);
                select_bt_share.setVisibility(View.GONE);

                // Thumbnail, title and channel text do the same thing. The duration lookup is
                // network I/O, so it runs on a new thread. Playback starts back on the UI thread
                // through List_Click_Item, and it starts even when the lookup throws IOException,
                // unless the fragment has left its activity by then.
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Thread() {
                            public void run() {
                                YoutubeConnector_video connectorVideo = new YoutubeConnector_video(getContext());
                                String strDuration;
                                try {
                                    strDuration = connectorVideo.search(searchResult.getId());
                                    // getDuration returns milliseconds, and dividing by 1000
                                    // stores seconds. The (int) cast applies to the long before
                                    // the division. Example: "PT4M13S" gives 253000 ms, so 253 is
                                    // stored.
                                    searchResult.setDuration((int) getDuration(strDuration) / 1000);
                                    // Checked after the network call returns, because the fragment
                                    // may have left its activity while the thread was running.
                                    final Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List_Click_Item(searchResult, activity);
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // 실패시 기본값(6분)을 넣는다.
                                    strDuration = "";
                                    // With an empty string, getDuration returns 360000 ms, so the
                                    // stored duration is 360 seconds.
                                    searchResult.setDuration((int) getDuration(strDuration) / 1000);
                                    final Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List_Click_Item(searchResult, activity);
                                        }
                                    });
                                }
                            }
                        }.start();

                    }
                });
                // Same flow as the thumbnail handler. Each tap starts its own thread, so repeated
                // taps start repeated lookups and repeated playback calls.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Thread() {
                            public void run() {
                                YoutubeConnector_video connectorVideo = new YoutubeConnector_video(getContext());
                                String strDuration;
                                try {
                                    strDuration = connectorVideo.search(searchResult.getId());
                                    searchResult.setDuration((int) getDuration(strDuration) / 1000);
                                    final Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List_Click_Item(searchResult, activity);
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // 실패시 기본값(6분)을 넣는다.
                                    strDuration = "";
                                    searchResult.setDuration((int) getDuration(strDuration) / 1000);
                                    final Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List_Click_Item(searchResult, activity);
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                });
                // Same flow again for the channel text, which the code keeps in a view called
                // description.
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Thread() {
                            public void run() {
                                YoutubeConnector_video connectorVideo = new YoutubeConnector_video(getContext());
                                String strDuration;
                                try {
                                    strDuration = connectorVideo.search(searchResult.getId());
                                    searchResult.setDuration((int) getDuration(strDuration) / 1000);
                                    final Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List_Click_Item(searchResult, activity);
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // 실패시 기본값(6분)을 넣는다.
                                    strDuration = "";
                                    searchResult.setDuration((int) getDuration(strDuration) / 1000);
                                    final Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List_Click_Item(searchResult, activity);
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                });

                // Passes false and this row's item to the activity's Start_Admob_Pop_2.
                AppCompatButton select_bt_edit = convertView.findViewById(R.id.select_bt_play);
                select_bt_edit.setOnClickListener(new AppCompatButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainListActivity)MainListActivity.mContext).Start_Admob_Pop_2(false, searchResult);
                    }
                });

                // The variable is reused for the download button, which is hidden on every bind
                // but still gets its listener.
                select_bt_edit = convertView.findViewById(R.id.select_bt_download);
                select_bt_edit.setVisibility(View.GONE);
                select_bt_edit.setOnClickListener(new AppCompatButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainListActivity)MainListActivity.mContext).Start_DownLoadMusicFile(searchResult);
                    }
                });

                //현재 리스트를 편집중을 구별하는 체크박스
                AppCompatCheckBox    checkBox = convertView.findViewById(R.id.select_bt_editcheckbox);

                // Restores the box from the item's flag on every bind, because a recycled view
                // would otherwise show the previous item's state. The tag carries the item to the
                // click handler.
                checkBox.setChecked( searchResult.isSelected() );
                checkBox.setTag(searchResult);
                //체크박스 클릭 시 선택된 항목이 있으면 편집 바를 보이고, 없으면 숨긴다
                checkBox.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox checkBox = (CheckBox)v;
                        VideoItem taggedItem = (VideoItem)checkBox.getTag();
                        // The tag was set to searchResult during this bind, so both lines update
                        // the same object.
                        taggedItem.setSelected( checkBox.isChecked());
                        searchResult.setSelected(checkBox.isChecked());

                        // Scans the whole list, and the bar shows if any item is selected. Only
                        // the clicked box changed, so no adapter refresh is needed here.
                        Boolean bIsSettingBarShow = false;
                        for (int i=0; i<searchResults.size(); i++){
                            if (searchResults.get(i).isSelected()){
                                bIsSettingBarShow = true;
                                break;
                            }
                        }

                        if (bIsSettingBarShow) {
                            linearLayout_edit_setting_bar.setVisibility(View.VISIBLE);
                        } else {
                            linearLayout_edit_setting_bar.setVisibility(View.GONE);
                        }

                    }
                });

                return convertView;
            }
        };
        videosFound.setAdapter(adapter);

        searchView = rootView.findViewById(R.id.searchView);
        // getActivity() is assumed non-null while onCreateView runs.
        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_hint));
        // search_src_text is the appcompat SearchView's inner text field. The fragment recolors
        // the query text black and the hint gray.
        EditText textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(Color.GRAY);
        // A tap anywhere on the SearchView expands it into its editable state.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus leaves the query field before the search starts. Returning true marks the
                // submit as handled, so SearchView takes no default action.
                searchView.clearFocus();
                searchOnYoutube(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to SearchView's default handling, so searches run
                // only on submit.
                return false;
            }
        });

        return rootView;
    }

    /**
     * In the shown code, this is called only from runOnUiThread runnables with the fragment's
     * current activity. The Handler below is therefore bound to the main looper, and the dialog
     * has a live context. Strings come from ctx_thread rather than the fragment. It runs the same
     * spinner-then-Snackbar flow as the OK button, but for a single item.
     */
    private void List_Click_Item(VideoItem searchResult, final Context ctx_thread) {

        try {
            ((MainListActivity)MainListActivity.mContext).Start_MyYouTubePlay(searchResult);
        } catch (IllegalArgumentException e) {
        } catch (NullPointerException e) {
        }

        // The dialog is shown even when the playback call above threw, unlike the OK button, where
        // a throw skips it.
        final ProgressDialog LoadingDialog = new ProgressDialog(ctx_thread);
        LoadingDialog.setMessage(ctx_thread.getString(R.string.youtube_list_click_item));
        LoadingDialog.setCancelable(true);
        LoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        LoadingDialog.show();

        Handler handler = new Handler();

        // After 1500 ms the spinner closes, and the Snackbar offers an action that moves the pager
        // to index 3. Failures there are ignored.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (LoadingDialog.isShowing())
                    LoadingDialog.dismiss();

                // youtube_list_click_item_snack
                try {
                    final Activity main_activity = (MainListActivity)MainListActivity.mContext;
                    if (main_activity != null) {
                        main_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final Snackbar snackBar = Snackbar.make(main_activity.findViewById(android.R.id.content), ctx_thread.getString(R.string.youtube_list_click_item_snack), Snackbar.LENGTH_SHORT);
                                snackBar.setAction(ctx_thread.getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(snackBar.isShown()){
                                            snackBar.dismiss();
                                        }
                                        try {
                                            ((MainListActivity)MainListActivity.mContext).pager.setCurrentItem(3, true);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                snackBar.show();
                            }
                        });
                    }
                } catch (IllegalArgumentException e) {
                } catch (NullPointerException e) {
                }
            }

        }, 1500);
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run on the main thread, because it makes the ListView re-read searchResults.
     */
    private void updateVideosFound() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Old results are cleared and redrawn at once, so nothing stale shows during the search. The
     * keywords are recorded before the thread starts, so any earlier search still in flight sees
     * the newer value. The edit button becomes visible right away, before results arrive.
     */
    private void searchOnYoutube(final String keywords) {
        searchResults.clear();
        updateVideosFound();
        m_strKeywords = keywords;

        new Thread() {
            public void run() {
                YoutubeConnector yc = new YoutubeConnector(getContext());
                final List<VideoItem> found = new ArrayList<>();
                try {
                    // The search fills its own list on the worker thread. searchResults takes it
                    // on the main thread through the handler, and only while these are still the
                    // latest keywords. On IOException the list stays empty.
                    yc.search(keywords, found);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (keywords.equals(m_strKeywords)) {
                                searchResults.clear();
                                searchResults.addAll(found);
                            }
                            // Refreshes even when the result was stale, which just redraws the
                            // list's current contents.
                            updateVideosFound();
                        }
                    });
                } catch (IOException e) {
                    // Nothing is posted on failure, so the list stays as cleared at the start of
                    // this search.
                    e.printStackTrace();
                }
            }
        }.start();

        mEditButton.setVisibility(View.VISIBLE);

    }

    /**
     * Reacts to taps on whole list items. Unlike the row handlers, it calls Start_MyYouTubePlay
     * from the worker thread itself and shows no dialog or Snackbar.
     */
    private void setVideoClickListener() {
        // react to user selecting one of the videos loaded
        videosFound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The item is read on the main thread when tapped, and its id drives the duration
                // lookup.
                final VideoItem vi = searchResults.get(position);
                new Thread() {
                    public void run() {
                        YoutubeConnector_video connectorVideo = new YoutubeConnector_video(getContext());
                        String strDuration;
                        try {
                            strDuration = connectorVideo.search(vi.getId());
                            searchResults.get(position).setDuration((int) getDuration(strDuration) / 1000);
                            ((MainListActivity)MainListActivity.mContext).Start_MyYouTubePlay(searchResults.get(position));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // 실패시 기본값(6분)을 넣는다.
                            strDuration = "";
                            searchResults.get(position).setDuration((int) getDuration(strDuration) / 1000);
                            ((MainListActivity)MainListActivity.mContext).Start_MyYouTubePlay(searchResults.get(position));
                        }
                        catch (NullPointerException e) {

                        }
                    }
                }.start();

            }
        });
    }

    //P=PT + {예제} P=PT3H4M1S, 3시간 4분 1초 출력 문자열이 넘어옴.
    public long getDuration(String time) {
        // An empty string means no duration is known and returns 6 minutes, that is 1000 * 60 * 6
        // = 360000 ms. Any other input must start with a two-character prefix, which the next line
        // drops, as in "PT3H4M1S".
        if (time.equals("")) {
            return 1000 * 60 * 6;
        }
        time = time.substring(2);
        long duration = 0L;
        // Pairs each unit letter with its length in seconds. They are checked in the order hours,
        // minutes, seconds, and that order matters because each match removes everything up to its
        // letter.
        Object[][] indexs = new Object[][]{{"H", 3600}, {"M", 60}, {"S", 1}};
        for (int i = 0; i < indexs.length; i++) {
            // A missing unit is skipped. Example: "PT45S" becomes "45S", H and M are not found,
            // and S at index 2 adds 45 * 1 * 1000 = 45000.
            int index = time.indexOf((String) indexs[i][0]);
            if (index != -1) {
                String value = time.substring(0, index);
                // Trace of "PT3H4M1S": "3" before H adds 10800000, then "4" before M adds 240000,
                // then "1" before S adds 1000, for 11041000 ms in total. A value that is not a
                // plain integer, such as "1.5" before S, makes parseInt throw
                // NumberFormatException, which this method does not catch.
                duration += Integer.parseInt(value) * (int) indexs[i][1] * 1000;
                // Drops the digits and their unit letter, so the next search starts at the
                // following component. For example, "3H4M1S" becomes "4M1S".
                time = time.substring(value.length() + 1);
            }
        }
        return duration;
    }

}
