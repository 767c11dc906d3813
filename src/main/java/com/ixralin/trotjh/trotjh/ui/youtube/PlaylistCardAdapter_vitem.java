/*
 * Binds a list of YouTube videos to card views in a RecyclerView. Set_VideoItems turns Video API
 * results into VideoItem records, reading the title, the high thumbnail URL, the id and the
 * description, and converting the ISO 8601 duration to seconds. A caller can instead hand over, or
 * take back, the whole list through SettingPlayQueueData and ExportPlayQueueData, which share one
 * list object. Each bound card loads its thumbnail with Picasso and sends taps on the title, the
 * thumbnail and the download button to a web search for the title. The share button shows the
 * description in a dialog, and the checkbox selection is reported to the listener.
 */
package com.ixralin.trotjh.trotjh.ui.youtube;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoSnippet;
import com.ixralin.trotjh.trotjh.R;
import com.ixralin.trotjh.trotjh.ui.CommonSharedPreferences;
import com.ixralin.trotjh.trotjh.ui.MainListActivity;
import com.ixralin.trotjh.trotjh.ui.PlaybackQueueAdapter;
import com.ixralin.trotjh.trotjh.ui.SampleYoutubeFragment;
import com.ixralin.trotjh.trotjh.ui.Util;
import com.ixralin.trotjh.trotjh.ui.VideoItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for populating {@link RecyclerView} items with {@link VideoItem} data.
 */
public class PlaylistCardAdapter_vitem extends RecyclerView.Adapter<PlaylistCardAdapter_vitem.ViewHolder> {

    /**
     * Groups digits by thousands, so 1234567 formats as "1,234,567".
     */
    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");
    private final PlaylistVideos mPlaylistVideos;
    private ArrayList<String> m_strYoutubeIDs = new ArrayList<String>();
    /**
     * May be null; the checkbox handler checks for null before calling it.
     */
    private final SampleYoutubeFragment.LastItemReachedListener mListener;
    private int m_nSelVideoPlay;




    public PlaylistCardAdapter_vitem(PlaylistVideos playlistVideos, SampleYoutubeFragment.LastItemReachedListener listener, int nSelVideoPlay) {
        mPlaylistVideos = playlistVideos;
        mListener = listener;
        m_nSelVideoPlay = nSelVideoPlay;
        // Starts with an empty list, so getItemCount returns 0 until data is added or replaced.
        mVideoItems = new ArrayList<VideoItem>();
    }


    /**
     * Appends to the current list without clearing it, and does not itself notify the RecyclerView
     * of the new rows.
     */
    public void Set_VideoItems(List<Video> videoItems){
        for (int i=0; i<videoItems.size(); i++){
            Video video = videoItems.get(i);
            VideoSnippet snippet = video.getSnippet();
            VideoContentDetails videoContentDetails  = video.getContentDetails();
            video.getStatistics();

            VideoItem item = new VideoItem();
            item.setTitle(snippet.getTitle());
            // Uses the high-quality thumbnail, so a snippet without one makes getHigh() return
            // null here.
            item.setThumbnailURL(snippet.getThumbnails().getHigh().getUrl());
            item.setId(video.getId());
            // getDuration yields milliseconds; the cast is applied first and integer division
            // truncates, so 3,723,500 ms becomes 3723 s, and an empty duration becomes 360 s.
            item.setDuration((int) getDuration(videoContentDetails.getDuration())/1000);
            item.setDescription(snippet.getDescription());
            item.setSelected(false);

            mVideoItems.add(item);
        }
    }

    /**
     * Shared by reference with whoever passed it in or exported it, so outside edits show up on
     * the next bind.
     */
    private ArrayList<VideoItem> mVideoItems;
    /**
     * Replaces the list reference rather than copying, and a null argument makes getItemCount fall
     * back to 0.
     */
    public void SettingPlayQueueData(ArrayList<VideoItem> listData){
        mVideoItems = listData;
    }
    public ArrayList<VideoItem> ExportPlayQueueData(){
        return mVideoItems;
    }
    private PlaybackQueueAdapter m_MylistAdapter;




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_video_card, parent, false);
        return new ViewHolder(view);
    }




    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Guards get(position) against an empty list.
        if(mVideoItems.size() == 0)
            return;
        final VideoItem videoItem = mVideoItems.get(position);
        holder.mTitleText.setText(videoItem.getTitle());

        // An empty URL shows the launcher icon instead of making a network request.
        if (videoItem.getThumbnailURL().equals("")){
            Picasso.get().load(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).into(holder.mThumbnailImage);
        }else {
            // The placeholder stays visible while loading; the callback takes no action on success
            // or failure.
            Picasso.get().load(videoItem.getThumbnailURL()).placeholder(R.drawable.ic_launcher).into(holder.mThumbnailImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }


        // Tapping the thumbnail starts a web search using the video title as the query.
        holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, videoItem.getTitle());
// catch event that there's no activity to handle intent
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // resolveActivity is checked first, because startActivity would throw
                // ActivityNotFoundException when nothing handles ACTION_WEB_SEARCH.
                if (intent.resolveActivity(holder.mContext.getPackageManager()) != null) {
                    holder.mContext.startActivity(intent);
                } else {
                    Toast.makeText(holder.mContext, "Sorry, there is no web browser available", Toast.LENGTH_LONG).show();
                }


            }





        });

        holder.mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, videoItem.getTitle());
// catch event that there's no activity to handle intent
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                if (intent.resolveActivity(holder.mContext.getPackageManager()) != null) {
                    holder.mContext.startActivity(intent);
                } else {
                    Toast.makeText(holder.mContext, "Sorry, there is no web browser available", Toast.LENGTH_LONG).show();
                }
            }
        });



        // The play button is hidden only when the stored value equals "cover_" plus the current
        // version name, for example "cover_1.2" with version 1.2.
        String strV = CommonSharedPreferences.getPreferencesStringData(holder.mContext,"settings","cover_ver");
        if(strV.equals("cover_" + Util.getVersionName(holder.mContext))){
            holder.mButtonPlay.setVisibility(View.GONE);
        }else{
            holder.mButtonPlay.setVisibility(View.VISIBLE);
        }
        // Reaches the activity through MainListActivity's static context and casts it, so that
        // field must hold a MainListActivity.
        holder.mButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainListActivity)MainListActivity.mContext).Start_Admob_Pop_2(false, videoItem);
            }
        });

        // Performs the same title web search as the title and thumbnail taps.
        holder.mButtonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, videoItem.getTitle());
// catch event that there's no activity to handle intent
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                if (intent.resolveActivity(holder.mContext.getPackageManager()) != null) {
                    holder.mContext.startActivity(intent);
                } else {
                    Toast.makeText(holder.mContext, "Sorry, there is no web browser available", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens a dialog that shows the title and the full description rather than sharing
        // anything.
        holder.mButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 다이얼로그 윈도우 */
                LayoutInflater inflater = MainListActivity.Main_Activity.getLayoutInflater();
                // Inflated without a parent because the AlertDialog hosts the view once setView is
                // called.
                View dialogView = inflater.inflate(R.layout.dialog_youtube_info, null);
                AlertDialog.Builder dlg = new AlertDialog.Builder(holder.mContext);
                dlg.setView(dialogView);

                final AlertDialog dialog = dlg.create();
                AppCompatButton btn_play = dialogView.findViewById(R.id.btn_play);
                AppCompatButton btn_noshow = dialogView.findViewById(R.id.btn_noshow);

                TextView txtdlg_title = dialogView.findViewById(R.id.dlg_title);
                TextView txtdlg_info= dialogView.findViewById(R.id.text_info);
                // Only the close button stays, so the dialog is read-only.
                btn_play.setVisibility(View.GONE);
                txtdlg_title.setText( videoItem.getTitle() );
                txtdlg_info.setText( videoItem.getDescription() );
                // Without a movement method, a long description in the TextView could not scroll.
                txtdlg_info.setMovementMethod(new ScrollingMovementMethod());
                btn_noshow.setText(holder.mContext.getString( R.string.close) );
                btn_noshow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Restores the checked state from the item on every bind, because recycled holders keep
        // the previous row's state.
        holder.mCheckBoxEditSelect.setChecked(mVideoItems.get(position).isSelected());
        // The tag carries the item so the click handler updates the row this view currently shows.
        holder.mCheckBoxEditSelect.setTag(mVideoItems.get(position));

        holder.mCheckBoxEditSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                VideoItem taggedItem = (VideoItem) checkBox.getTag();
                taggedItem.setSelected(checkBox.isChecked());
                // Normally the same object as the tagged item; position is the value captured when
                // this row was bound.
                mVideoItems.get(position).setSelected( checkBox.isChecked() );


                // Hands over the whole list, so the listener can scan every item's selected flag.
                if(mListener != null)
                    mListener.onCheckBoxListen(mVideoItems);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A list set to null through SettingPlayQueueData throws here and is reported as zero
        // rows.
        try {
            return mVideoItems.size();
        } catch (NullPointerException e){
            return 0;
        }
    }

    /**
     * Caches the card's views and its context once, so binding avoids repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleText;
        public final ImageView mThumbnailImage;
        public final LinearLayout mLinearLayout;
        public final AppCompatButton mButtonPlay;
        public final AppCompatButton mButtonDown;
        public final AppCompatButton mButtonShare;
        public final AppCompatCheckBox mCheckBoxEditSelect;
        public final Context mContext;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mContext = itemView.getContext();
            mTitleText = itemView.findViewById(R.id.video_title);
            mThumbnailImage = itemView.findViewById(R.id.video_thumbnail);
            mLinearLayout = itemView.findViewById(R.id.video_card_mainlayout);
            mButtonPlay = itemView.findViewById(R.id.select_bt_play);
            mButtonDown = itemView.findViewById(R.id.select_bt_download);
            mButtonShare = itemView.findViewById(R.id.select_bt_share);
            mCheckBoxEditSelect = itemView.findViewById(R.id.select_bt_editcheckbox);

        }
    }

    /**
     * True for null or a zero-length string.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Parses an ISO 8601 duration such as "PT1H2M3S" into milliseconds; an empty string gives
     * 360000, which is six minutes.
     */
    public long getDuration(String yt_time) {
        // 값이 없으면 기본 6분: 360 * 1000 msec
        if (yt_time.equals("")) return 360*1000;
        // Drops the two-character "PT" prefix, leaving "1H2M3S".
        String time = yt_time.substring(2);
        Object[][] indexs = new Object[][]{
                {"H", 3600}, {"M", 60}, {"S", 1}};

        // start stays 0 because time is cut after each unit, so each number begins at index 0.
        int start = 0;
        long duration = 0;

        for (int i = 0; i < indexs.length; i++) {
            int index = time.indexOf((String) indexs[i][0]);
            if (index != -1) {
                String value = time.substring(start, index);
                duration += Integer.parseInt(value)
                        * (int) indexs[i][1] * 1000;
                // Removes the number and its unit letter: "1H2M3S" becomes "2M3S" and then "3S",
                // giving 3,600,000 + 120,000 + 3,000 = 3,723,000 ms.
                time = time.substring(value.length() + 1);
            }
        }
        return duration;
    }
    /**
     * Formats an ISO 8601 duration as minutes:seconds text, for example "PT4M5S" becomes "4:05".
     */
    private String parseDuration(String yt_time){
        boolean seconds = false;
        boolean m = false;

        // indexOf must be greater than 0, so a unit letter at the very start does not count.
        if(yt_time.indexOf('S') > 0){
            seconds = true;
        }

        if(yt_time.indexOf('M') > 0){
            m = true;
        }
        String time = null;
        if(seconds){
            // With seconds present the trailing "S" is cut too, so "PT4M5S" becomes "4M5".
            time = yt_time.substring(2,yt_time.length()-1);
        } else {
            time = yt_time.substring(2,yt_time.length());
        }
        String minutes;
        String secods;
        // Splitting "4M5" at "M" gives minutes "4" and seconds "5"; "PT4M" gives "4:00" and
        // "PT45S" gives "0:45".
        if(m && seconds){
            String[] ss = time.split("M");
            minutes = ss[0];
            secods = ss[1];
        } else if(m){
            minutes = time.substring(0,time.indexOf('M'));
            secods = "00";
        } else if(seconds){
            minutes = "0";
            secods = time;
        } else {
            minutes = "0";
            secods = "00";
        }

        // Pads single-digit seconds, so "5" becomes "05".
        if(secods.length() == 1){
            secods = "0" + secods;
        }
        return minutes + ":" + secods;
    }



    public void List_Click_Item(VideoItem videoItem, Context context){
    }



}
