/*
 * Follows the greeting-message flow. A tap on a category card in tab 4 starts Activity_SmsTextList
 * with the category name as an extra. That activity, built from the captured intent, lists the
 * category's string array, and tapping a message starts a chooser around an ACTION_SEND of its
 * text. The second test drives RecyclerViewAdapter_Fragment_List directly to check how a reused
 * holder is bound.
 */
package com.ixralin.trotjh.trotjh.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.trotjh.trotjh.R;
import com.ixralin.trotjh.trotjh.ui.smsline.Activity_SmsTextList;
import com.ixralin.trotjh.trotjh.ui.smsline.RecyclerViewAdapter_Fragment_List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagesTest extends AppTest {

    @Test
    public void categoryTapListsItsMessagesAndAMessageTapSharesIt() throws Exception {
        MainListActivity activity = launch();
        RecyclerView categories = page(activity, 4).getView().findViewById(R.id.recycler_view);
        // Card 1 is the "새해 인사말" category, whose messages come from R.array.sms_text_3.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_SmsTextList.class.getName(), open.getComponent().getClassName());
        assertEquals("새해 인사말", open.getStringExtra("contents_type"));
        // The activity switch must use the no-delay slide-in animation.
        assertEquals(R.anim.slide_in_right_nodelay, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // Building the activity from the captured intent gives it the same extras as a real
        // launch.
        Activity_SmsTextList list = Robolectric.buildActivity(Activity_SmsTextList.class, open).setup().get();
        idle();
        assertEquals("새해 인사말", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        RecyclerView messages = list.findViewById(R.id.recycler_view);
        String[] expected = list.getResources().getStringArray(R.array.sms_text_3);
        assertEquals(expected.length, messages.getAdapter().getItemCount());

        messages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(expected[0], send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRowRecycledFromOneWithoutImageAndTextShowsBoth() throws Exception {
        MainListActivity activity = launch();
        RecyclerViewAdapter_Fragment_List adapter = new RecyclerViewAdapter_Fragment_List(activity, activity);
        // The first row has no image URL, no text and no title; the second has all of them.
        adapter.addItem("", "", "");
        // The image comes from the local server on port 18080, but the checks look only at
        // visibility, not at whether it loads.
        adapter.addItem("http://127.0.0.1:18080/media/none.png", "", "생일 축하해요");
        RecyclerViewAdapter_Fragment_List.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // Binding the full row into the holder that just showed the empty row checks that this
        // bind makes both the image and the text visible again.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.mImage.getVisibility());
        assertEquals(View.VISIBLE, holder.mTitle_Text.getVisibility());
    }
}
