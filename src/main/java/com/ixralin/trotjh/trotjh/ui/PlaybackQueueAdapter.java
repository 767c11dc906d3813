/*
 * Feeds a RecyclerView with cards built from a list of VideoItem objects that the caller hands in
 * and reads back, so the adapter and the caller work on one list. Each bound card wires its title
 * and thumbnail to either toggle an edit-mode checkbox or start a web search for the title. It
 * also wires share, play and info buttons, whose visibility depends on a stored settings string
 * and the edit-mode flag. Structural edits (add, delete, dismiss, move) change the list first and
 * then notify the RecyclerView. Only add and delete also call the OnQueueChangedListener given to
 * the constructor. Private helpers format a duration string and build a filtered share chooser.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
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

import com.ixralin.trotjh.trotjh.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A custom adapter used to display the list of playback queue.이 클래스는 하나하나의 비디오 리스트를 만들어 내는 클래스 이다.
 */
public class PlaybackQueueAdapter extends RecyclerView.Adapter<PlaybackQueueAdapter.ViewHolder> {
    /**
     * The caller shares this list with the adapter: SettingPlayQueueData stores the reference it
     * is given and ExportPlayQueueData returns that same reference, so edits made here are visible
     * to the caller. It is null until set.
     */
    private ArrayList<VideoItem> mVideoItems;
    /**
     * Index of the row last opened by a title or thumbnail click; -1 means none yet. It is public,
     * so outside code can read or change it as well.
     */
    public int currentPosition = -1;

    /**
     * Called after add and delete, but not after onItemDismiss or onItemMove.
     */
    private OnQueueChangedListener mOnQueueChangedListener;

    /**
     * Read when a row is bound and again when its title or thumbnail is clicked. Changing it does
     * not refresh any row, so the caller must notify the adapter before the checkbox and
     * share-button visibility switches.
     */
    private boolean m_bEditMode = false;

    public PlaybackQueueAdapter(OnQueueChangedListener onQueueChangedListener) {
        this.mOnQueueChangedListener = onQueueChangedListener;
    }

    /**
     * Stores the reference without notifying, so the caller must call a notify method afterward to
     * redraw.
     */
    public void SettingPlayQueueData(ArrayList<VideoItem> sharedpreference_list_ing) {
        this.mVideoItems = sharedpreference_list_ing;
    }

    public ArrayList<VideoItem> ExportPlayQueueData() {
        return this.mVideoItems;
    }

    /**
     * Unboxes the argument, so a null Boolean throws NullPointerException.
     */
    public void Set_EditMode(Boolean mode) {
        this.m_bEditMode = mode;
    }

    public boolean Get_EditMode() {
        return this.m_bEditMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout (card) for the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_video_card, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every bind resets each view from the item, because recycled cards keep whatever the previous
     * item set. The listeners capture videoItem and the position passed here, so a click acts on
     * the bound item and uses the index it had at bind time.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Find the details of the current VideoItem and bind the data to the <viewHolder>.
        final VideoItem videoItem = mVideoItems.get(position);

        // Set whether the <videoItem> is selected.
        if (videoItem.isSelected_List()) {
            // Uses the isSelected_List flag that Set_SelectItem_forImgUrl sets; the edit checkbox
            // uses the separate isSelected flag.
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        // Set the title of the video.
        holder.mTitleText.setText(videoItem.getTitle());

        // Set the thumbnail of the video.
        if (videoItem.getThumbnailURL().equals("")) {
            // When the item's thumbnail URL is an empty string, the launcher icon resource is
            // loaded directly instead of a network image. A null URL would throw here from equals.
            Picasso.get()
                    .load(R.drawable.ic_launcher)
                    .placeholder(R.drawable.ic_launcher)
                    .into(holder.mThumbnailImage);
        } else {
            // Shows the launcher icon while the image loads and again if loading fails; the
            // callback does nothing in either case.
            Picasso.get()
                    .load(videoItem.getThumbnailURL())
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(holder.mThumbnailImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        }

        holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In edit mode a tap flips the checkbox and copies its new state into the item,
                // with the same result as tapping the checkbox itself.
                if (m_bEditMode) {
                    if (holder.mCheckBoxEditSelect.isChecked()) {
                        holder.mCheckBoxEditSelect.setChecked(false);
                    } else {
                        holder.mCheckBoxEditSelect.setChecked(true);
                    }
                    videoItem.setSelected(holder.mCheckBoxEditSelect.isChecked());
                } else {
                    // Redraws the old current row and then the new one, so both rebind against the
                    // updated currentPosition.
                    notifyItemChanged(currentPosition);
                    currentPosition = position;
                    notifyItemChanged(currentPosition);

                    // Searches the web for the video title. FLAG_ACTIVITY_MULTIPLE_TASK together
                    // with FLAG_ACTIVITY_NEW_TASK lets each tap open in its own task.
                    // resolveActivity returns null when nothing handles the search, and then the
                    // toast is shown instead of letting startActivity throw.
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra(SearchManager.QUERY, videoItem.getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    if (intent.resolveActivity(holder.mContext.getPackageManager()) != null) {
                        holder.mContext.startActivity(intent);
                    } else {
                        Toast.makeText(holder.mContext, "Sorry, there is no web browser available", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });

        // Behaves the same as the thumbnail listener above; the two are copies, so keep them in
        // step when changing either one.
        holder.mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // When user clicks the text.

                if (m_bEditMode) {
                    if (holder.mCheckBoxEditSelect.isChecked()) {
                        holder.mCheckBoxEditSelect.setChecked(false);
                    } else {
                        holder.mCheckBoxEditSelect.setChecked(true);
                    }
                    videoItem.setSelected(holder.mCheckBoxEditSelect.isChecked());
                } else {
                    notifyItemChanged(currentPosition);
                    currentPosition = position;
                    notifyItemChanged(currentPosition);

                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra(SearchManager.QUERY, videoItem.getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    if (intent.resolveActivity(holder.mContext.getPackageManager()) != null) {
                        holder.mContext.startActivity(intent);
                    } else {
                        Toast.makeText(holder.mContext, "Sorry, there is no web browser available", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });

        // When the stored "cover_ver" setting equals "cover_" followed by the current version
        // name, the play button is hidden and the info button below is shown. Otherwise the
        // reverse happens, so exactly one of the two buttons is visible.
        if (CommonSharedPreferences.getPreferencesStringData(holder.mContext, "settings", "cover_ver")
                .equals(("cover_" + Util.getVersionName(holder.mContext)))) {
            holder.mButtonPlay.setVisibility(View.GONE);
        } else {
            holder.mButtonPlay.setVisibility(View.VISIBLE);
        }

        // Passes false and the bound item to Start_Admob_Pop_2, reached by casting the static
        // MainListActivity.mContext to MainListActivity.
        holder.mButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //광고창을 띄우게 하는 것
                ((MainListActivity) MainListActivity.mContext).Start_Admob_Pop_2(false, videoItem);
            }
        });

        if (CommonSharedPreferences.getPreferencesStringData(holder.mContext, "settings", "cover_ver")
                .equals(("cover_" + Util.getVersionName(holder.mContext)))) {
            holder.mButtonDown.setVisibility(View.VISIBLE);
            // Any exception while setting the info icon is swallowed, which leaves the button's
            // background from the layout.
            try {
                holder.mButtonDown.setBackgroundDrawable(holder.mContext.getResources().getDrawable(android.R.drawable.ic_menu_info_details));
            } catch (Exception e) {

            }
            holder.mButtonDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Inflates the dialog with the inflater of MainListActivity.Main_Activity, but
                    // builds it with the card's context.
                    View dialogView = MainListActivity.Main_Activity.getLayoutInflater().inflate(R.layout.dialog_youtube_info, null);
                    AlertDialog.Builder dlg_builder = new AlertDialog.Builder(holder.mContext);
                    dlg_builder.setView(dialogView);
                    final AlertDialog dlg = dlg_builder.create();

                    AppCompatButton m_dialog_Button_Confirm = dialogView.findViewById(R.id.btn_play);
                    AppCompatButton m_dialog_Button_Cancel = dialogView.findViewById(R.id.btn_noshow);
                    TextView m_dialog_Title = dialogView.findViewById(R.id.dlg_title);
                    TextView m_dialog_discript = dialogView.findViewById(R.id.text_info);

                    // Only the cancel button is kept, relabeled as close. The description scrolls
                    // inside its TextView when the text is long.
                    m_dialog_Button_Confirm.setVisibility(View.GONE);
                    m_dialog_Title.setText(videoItem.getTitle());
                    m_dialog_discript.setText(videoItem.getDescription());
                    m_dialog_discript.setMovementMethod(new ScrollingMovementMethod());

                    m_dialog_Button_Cancel.setText(holder.mContext.getString(R.string.close));
                    m_dialog_Button_Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
                    dlg.show();

                }
            });
        } else {
            holder.mButtonDown.setVisibility(View.GONE);
        }

        try {
            holder.mButtonShare.setBackgroundDrawable(holder.mContext.getResources().getDrawable(R.drawable.selector_bt_share));
        } catch (Exception e) {

        }
        holder.mButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message lines are, in order: the app name, the title, share_text_youtube
                // followed by the video id, then share_text_googleapp followed by app_packname.
                String send_Subject = String.valueOf(videoItem.getTitle());

                String send_Message = holder.mContext.getString(R.string.app_name) + "\n\n";
                send_Message += videoItem.getTitle() + "\n";
                send_Message += holder.mContext.getString(R.string.share_text_youtube) + videoItem.getId() + "\n\n";
                send_Message += holder.mContext.getString(R.string.share_text_googleapp) + holder.mContext.getString(R.string.app_packname);

                // Appended with no separator, so this text continues directly after app_packname.
                send_Message += "&referrer=utm_source%3Ditem_share";


                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, send_Subject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, send_Message);
                sharingIntent.putExtra(Intent.EXTRA_TITLE, holder.mContext.getText(R.string.app_name));
                sharingIntent.setType("text/plain");

                // Wrapping the intent in a chooser asks the user for a target app on every share
                // instead of using a default.
                holder.mContext.startActivity(Intent.createChooser(sharingIntent, holder.mContext.getString(R.string.share_labe)));
            }
        });

        // Edit mode swaps the share button for the selection checkbox.
        if (m_bEditMode) {
            holder.mButtonShare.setVisibility(View.GONE);
            holder.mCheckBoxEditSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mButtonShare.setVisibility(View.VISIBLE);
            holder.mCheckBoxEditSelect.setVisibility(View.GONE);
        }
        // Restores the checkbox from the item; otherwise a recycled view would show the previous
        // item's check state.
        holder.mCheckBoxEditSelect.setChecked(videoItem.isSelected());
        holder.mCheckBoxEditSelect.setTag(videoItem);
        holder.mCheckBoxEditSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                VideoItem taggedItem = (VideoItem) cb.getTag();
                // The tag was set to videoItem during this same bind, so both lines update one
                // object.
                taggedItem.setSelected(cb.isChecked());
                videoItem.setSelected(cb.isChecked());
            }
        }); //이벤트를 달아 봅니다.
    }

    /**
     * Sets isSelected_List to true on every item whose thumbnail URL equals ImgUrl and to false on
     * the rest, so several items can match. The loop always runs to the end, so the returned value
     * is always mVideoItems.size(). A null ImgUrl throws NullPointerException, and every row is
     * rebound afterward.
     */
    public int Set_SelectItem_forImgUrl(String ImgUrl) {
        int position = 0;
        for (position=0;position< mVideoItems.size();position++) {
            if(ImgUrl.equals(mVideoItems.get(position).getThumbnailURL())) {
                mVideoItems.get(position).setSelected_List(true);
            } else {
                mVideoItems.get(position).setSelected_List(false);
            }
        }
        notifyDataSetChanged();
        return position;
    }

    /**
     * Unlike delete, this throws on a bad index and does not call onQueueChanged.
     */
    public void onItemDismiss(int position) {
        mVideoItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Moves one item by swapping it with each neighbor in turn, which shifts the items in between
     * by one. For example, moving 0 to 2 in [A,B,C] gives [B,A,C] and then [B,C,A]. It always
     * returns true.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mVideoItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mVideoItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        // Catching NullPointerException covers a list that was never set. It installs an empty
        // list, so later calls see a size of 0 and add can insert into it.
        try {
            return mVideoItems.size();
        } catch (NullPointerException e) {
            // If there is no data, then simply return '0'.
            mVideoItems = new ArrayList<VideoItem>();
            return mVideoItems.size();
        }
    }

    /**
     * An out-of-range index is logged and skipped, but onQueueChanged still fires either way.
     */
    public void delete(int position) { //리스트형 컨트롤 제거 메소트
        try {
            mVideoItems.remove(position);
            notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Runs after the remove and notify steps, whether or not the remove succeeded.
        mOnQueueChangedListener.onQueueChanged();
    }

    /**
     * The interface is package-private, so only classes in this package can implement it.
     */
    interface OnQueueChangedListener {
        void onQueueChanged();
    }

    /**
     * Looks up each card's child views once, when the card is inflated, so that onBindViewHolder
     * can reuse them. mContext is the card's own context, used for preferences, resources and
     * starting activities.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final Context mContext;
        public final TextView mTitleText;
        public final ImageView mThumbnailImage;
        public final LinearLayout mLinearLayout;
        public final AppCompatButton mButtonPlay;
        public final AppCompatButton mButtonDown;
        public final AppCompatButton mButtonShare;

        public final AppCompatCheckBox  mCheckBoxEditSelect;

        public ViewHolder(View itemView) {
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
     * Inserts before the item currently at position; a position equal to the size appends. An
     * index outside 0..size throws before any notify or listener call.
     */
    public void add(int position, VideoItem item) {
        mVideoItems.add(position, item);
        notifyItemInserted(position);
        mOnQueueChangedListener.onQueueChanged();
    }

    /**
     * Inserting from the last element backwards at one fixed index keeps the source order. For
     * example, adding [X,Y] at 1 to [A,B] gives [A,Y,B] and then [A,X,Y,B]. Each insert is
     * notified separately, and the listener fires once at the end, even when the list passed in is
     * empty.
     */
    public void add(int position, ArrayList<VideoItem> arrayList) {
        for (int i = arrayList.size(); i > 0; i--) {
            mVideoItems.add(position, arrayList.get(i - 1));
            notifyItemInserted(position);
        }
        mOnQueueChangedListener.onQueueChanged();
    }

    /**
     * Turns a duration string such as PT4M13S into minutes:seconds. The first two characters are
     * skipped, and the last character is dropped when an S is present. For example, PT4M13S gives
     * remTime 4M13, which splits into 4 and 13 and yields 4:13. PT5M yields 5:00, and PT7S gives
     * remTime 7, which yields 0:07.
     */
    private String parseDuration(String time) {

        String output="";
        int pos1 = time.indexOf('S');
        boolean sec = pos1>0;
        pos1 = time.indexOf('M');
        boolean min = pos1>0;
        String remTime = sec ? time.substring(2, time.length() -1) : time.substring(2, time.length() );
        String sec2 ="";
        String min2 ="0" ;
        if(min && sec) {
            String[] data = remTime.split("M");
            sec2 = data[1];
            min2 = data[0];
        }
        else if(min) {
            pos1 = remTime.indexOf('M');
            sec2 = "00";
            min2 = remTime.substring(0, pos1 );
        }
        else if(sec){
            min2 = "0";
            sec2 = remTime;
        }
        else {
            min2 = "0";
            sec2 = "00";
        }
        // Pads single-digit seconds, so 7 becomes 07; minutes are never padded.
        sec2 = sec2.length() == 1 ? "0"+sec2  : sec2 ;
        output = min2+":"+sec2;

        return output;
    }

    /**
     * Builds a chooser limited to text-sharing activities whose package or activity name matches a
     * fixed list of apps, and returns null when no activity matches. One of those apps receives
     * this app's store details link, built from app_packname, as its text; the others receive the
     * given subject and shareShort.
     */
    private Intent getShareIntent(Context context, String subject, String shareShort) {

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        if (matches != null && matches.size() != 0) {
            final List<Intent> targetIntents = new ArrayList<Intent>();
            if (!matches.isEmpty()) {
                for (ResolveInfo info : matches) {
                    // Matching is case-insensitive for the ASCII literals, since both the package
                    // name and the activity name are lowercased before comparison.
                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") ||
                            info.activityInfo.name.toLowerCase().contains("facebook") ||
                            info.activityInfo.packageName.toLowerCase().contains("com.kakao.talk") ||
                            info.activityInfo.name.toLowerCase().contains("카카오톡") ||
                            info.activityInfo.packageName.toLowerCase().contains("com.kakao.story") ||
                            info.activityInfo.name.toLowerCase().contains("카카오스토리") ||
                            info.activityInfo.packageName.toLowerCase().contains("com.twitter.android") ||
                            info.activityInfo.name.toLowerCase().contains("twitter") ||
                            info.activityInfo.packageName.toLowerCase().contains("org.telegram.messenger") ||
                            info.activityInfo.name.toLowerCase().contains("텔레그램")

                    ) {
                        final ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                        final Intent targetIntent = new Intent(Intent.ACTION_SEND);
                        targetIntent.setType("text/plain");

                        if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") ||
                                info.activityInfo.name.toLowerCase().contains("facebook")) {
                            targetIntent.putExtra(Intent.EXTRA_SUBJECT, context.getText(R.string.app_name));
                            targetIntent.putExtra(Intent.EXTRA_TEXT, ("http://play.google.com/store/apps/details?id=" + context.getString(R.string.app_packname)));
                        } else {
                            targetIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            targetIntent.putExtra(Intent.EXTRA_TEXT, shareShort);
                        }
                        // Set class name (activity) and package name.
                        targetIntent.setComponent(componentName);
                        // Setting both the component and the package pins each intent to exactly
                        // that activity.
                        targetIntent.setPackage(info.activityInfo.packageName);
                        targetIntents.add(targetIntent);

                    }
                }
                if (targetIntents.isEmpty()) {
                    return null;
                } else {
                    // createChooser needs one base intent, so the first match is removed to serve
                    // as it, and the remaining matches are offered as extra initial choices.
                    final Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), context.getString(R.string.share_labe2));
                    Parcelable[] intents = targetIntents.toArray(new Parcelable[targetIntents.size()]);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
                    return chooserIntent;
                }

            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
