/*
 * Shows image, title and text rows in a RecyclerView and sends each row click either to a share
 * chooser or to a detail activity. Callers append rows with addItem and then notify.
 * onBindViewHolder reads the row at each position, hides empty parts, loads the image with
 * Picasso, fades in rows not shown before and sets a listener that hands the row to my_ItemClick.
 * The Context starts activities and loads animations; the Activity only applies the slide
 * transition.
 */
package com.ixralin.trotjh.trotjh.ui.smsline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.trotjh.trotjh.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewAdapter_Fragment_List extends RecyclerView.Adapter<RecyclerViewAdapter_Fragment_List.ViewHolder> {
    private Context mContext = null;
    private Activity Main_Activity;
    public ArrayList<Fragment_List_Data> mListData = new ArrayList<>();

    //animation
    int lastPosition = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mTitle;
        public TextView mTitle_Text;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image);
            mTitle = itemView.findViewById(R.id.image_title);
            mTitle_Text = itemView.findViewById(R.id.image_text);
        }
    }

    // 생성자에서 컨텍스트와 액티비티를 전달받음
    public RecyclerViewAdapter_Fragment_List(Context context, Activity activity) {
        mContext = context;
        Main_Activity = activity;
    }

    // onCreateViewHolder() - 아이템 뷰를 위한 뷰홀더 객체 생성하여 리턴
    @Override
    public RecyclerViewAdapter_Fragment_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_item_image, parent, false);
        return new ViewHolder(v, viewType);
    }

    // onBindViewHolder() - position 에 해당하는 데이터를 뷰홀더의 아이템뷰에 표시
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Fragment_List_Data mData = mListData.get(position);
        if (mData.mImage != null) {
            // An empty image string hides the image view, as null does below. Only a non-empty
            // value shows it and is loaded.
            if ("".equals(mData.mImage)) {
                holder.mImage.setVisibility(View.GONE);
            } else {
                holder.mImage.setVisibility(View.VISIBLE);
                // The launcher icon is shown while the URL loads, and onError loads that icon
                // again, so a failed download still leaves an icon.
                Picasso.get()
                        .load(mData.mImage)
                        .placeholder(R.drawable.ic_launcher)
                        .into(holder.mImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get()
                                        .load(R.drawable.ic_launcher)
                                        .into(holder.mImage);
                            }
                        });
            }
        } else {
            holder.mImage.setVisibility(View.GONE);
        }

        holder.mTitle.setText(mData.mTitle);

        // Visibility is set in both branches because a recycled holder keeps the visibility it had
        // for the row it showed before.
        if (mData.mText != null && !mData.mText.equals("")) {
            holder.mTitle_Text.setText(mData.mText);
            holder.mTitle_Text.setVisibility(View.VISIBLE);
        } else {
            holder.mTitle_Text.setVisibility(View.GONE);
        }

        setAnimation(holder.itemView, position);

        // A new listener is set on every bind so a recycled view acts on the row it now shows;
        // mData is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_ItemClick(mData);
            }
        });

    }

    // my_ItemClick() - 아이템 클릭 시 실행되는 메소드
    public void my_ItemClick(Fragment_List_Data data) {
        // An empty title marks a row whose text goes out as plain text through the share chooser;
        // any other title opens Activity_SmsTextList with the title as its contents_type extra.
        // The title must be non-null, since equals is called on it.
        if (data.mTitle.equals("")) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
            sendIntent.putExtra(Intent.EXTRA_TEXT, data.mText);
            sendIntent.setType("text/plain");
            mContext.startActivity(Intent.createChooser(sendIntent, "공유하기"));
        } else {
            Intent intent = new Intent(mContext, Activity_SmsTextList.class);
            intent.putExtra("contents_type", data.mTitle);
            mContext.startActivity(intent);
            // Called right after startActivity, which is when overridePendingTransition takes
            // effect.
            Main_Activity.overridePendingTransition(R.anim.slide_in_right_nodelay, R.anim.slide_out_left_nodelay);
        }
    }

    // getItemCount() - 전체 데이터 개수 리턴
    @Override
    public int getItemCount() {
        return mListData.size();
    }

    // getItemId() - position 전달받아 그 위치에 해당하는 데이터의 id(index) 리턴
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever rows are inserted or
        // removed before it.
        return position;
    }

    //getItemViewType() - 모든 아이템에 같은 뷰 타입 리턴
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    // 아이템 추가 메소드
    public void addItem(String img, String title, String text) {
        // Only appends to mListData; the caller must notify the adapter afterwards for the new row
        // to appear.
        Fragment_List_Data addInfo = new Fragment_List_Data();

        addInfo.mImage = img;
        addInfo.mTitle = title;
        addInfo.mText = text;
        mListData.add(addInfo);
    }

    // 아이템 애니메이션
    private void setAnimation(View viewToAnimate, int position) {
        // Only rows beyond the furthest one bound so far fade in, so scrolling back up does not
        // replay it. Starting from -1, binding 0, 1 and 2 animates each and leaves lastPosition at
        // 2; binding 1 again later skips the animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
