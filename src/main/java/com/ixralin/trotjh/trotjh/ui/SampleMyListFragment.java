/*
 * Shows the activity's own PlaybackQueueAdapter in a RecyclerView, so this tab and the player work
 * on one queue. The edit button toggles the adapter's edit mode through Set_EditMode, the OK
 * button deletes the checked rows and cancel leaves edit mode. An ItemTouchHelper moves rows by
 * vertical drag and removes them by horizontal swipe, and asks the activity to save the queue when
 * each gesture ends.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.trotjh.trotjh.R;

import java.util.ArrayList;

/**
 * The MYLIST tab: the activity's play queue, with edit mode, drag to move and swipe to remove.
 */
public class SampleMyListFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE = "title";

    private PlaybackQueueAdapter m_PlaybackQueueAdapter;
    private AppCompatButton mEditButton;
    private LinearLayout linearLayout_edit_setting_bar;

    public static SampleMyListFragment newInstance(int position, String title) {
        SampleMyListFragment f = new SampleMyListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_TITLE, title);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast means this fragment works only inside MainListActivity, whose adapter must
        // already exist.
        final MainListActivity activity = (MainListActivity) getActivity();
        m_PlaybackQueueAdapter = activity.m_PlaybackQueueAdapter;

        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(m_PlaybackQueueAdapter);

        linearLayout_edit_setting_bar = rootView.findViewById(R.id.edit_setting_bak);
        mEditButton = rootView.findViewById(R.id.btn_edit);
        AppCompatButton mEditOkButton = rootView.findViewById(R.id.btn_editok);
        mEditOkButton.setText(R.string.edit_ok_delete);
        // Starts from the adapter's own mode, so a view rebuilt while editing still shows the edit
        // bar.
        Set_EditMode(m_PlaybackQueueAdapter.Get_EditMode());

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_EditMode(!m_PlaybackQueueAdapter.Get_EditMode());
            }
        });

        mEditOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the end, so the positions still to visit don't shift.
                ArrayList<VideoItem> queue = m_PlaybackQueueAdapter.ExportPlayQueueData();
                for (int i = queue.size() - 1; i >= 0; i--) {
                    if (queue.get(i).isSelected()) {
                        m_PlaybackQueueAdapter.delete(i);
                    }
                }
            }
        });

        rootView.findViewById(R.id.btn_editcancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_EditMode(false);
            }
        });

        // Drag flags are UP and DOWN, swipe flags LEFT and RIGHT; the helper is bound to this
        // view's list.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Both positions are adapter positions: the dragged row and the row it now covers.
                m_PlaybackQueueAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Returning true tells the helper the move was done, so the drag carries on from
                // the new spot.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Either swipe direction removes the row.
                m_PlaybackQueueAdapter.onItemDismiss(viewHolder.getAdapterPosition());
            }

            // A drag moves the row one step per onMove; the queue is saved once, when the drag or
            // swipe ends.
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                activity.onQueueChanged();
            }
        }).attachToRecyclerView(recyclerView);

        return rootView;
    }

    /**
     * Edit mode shows the checkboxes and the edit bar; leaving it clears the checks.
     */
    private void Set_EditMode(boolean mode) {
        // The mode is held by the adapter, so it outlives this view.
        m_PlaybackQueueAdapter.Set_EditMode(mode);
        mEditButton.setText(mode ? R.string.mylist_edit_text_3 : R.string.mylist_edit_text_1);
        linearLayout_edit_setting_bar.setVisibility(mode ? View.VISIBLE : View.GONE);
        // Checks are cleared on leaving, so the next edit starts with nothing checked; both cancel
        // and the edit toggle come through here.
        if (!mode) {
            for (VideoItem item : m_PlaybackQueueAdapter.ExportPlayQueueData()) {
                item.setSelected(false);
            }
        }
        // Redraws every row so each shows or hides its checkbox for the new mode.
        m_PlaybackQueueAdapter.notifyDataSetChanged();
    }
}
