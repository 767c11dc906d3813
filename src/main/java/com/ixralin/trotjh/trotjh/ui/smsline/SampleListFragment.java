/*
 * Shows a single-column vertical RecyclerView filled with eleven fixed message categories.
 * newInstance stores a position and a URL string in the arguments bundle. onCreateView reads the
 * position, hides the layout's toolbar, builds a new adapter, adds the rows and notifies it. Every
 * row has an empty image string, so no image is shown. Each row takes its title from a string
 * resource and has a fixed description, and the adapter handles clicks.
 */
package com.ixralin.trotjh.trotjh.ui.smsline;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixralin.trotjh.trotjh.R;

public class SampleListFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_SETURL = "seturl";

    private int position;
    RecyclerViewAdapter_Fragment_List mRecyclerAdapter;
    RecyclerView mRecyclerView;
    public Context mContext;

    /**
     * Values go in the arguments Bundle instead of fields so the framework can hand them back when
     * it recreates the fragment.
     */
    public static SampleListFragment newInstance(int position, String seturl) {
        SampleListFragment f = new SampleListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_SETURL, seturl);
        f.setArguments(b);
        return f;
    }

    // 프라그먼트 생성시 최초에 한번만 호출
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 프라그먼트가 생성될 때 setRetainInstance(true) 호출해서 인스턴스를 유지
        setRetainInstance(true);
    }

    // 프라그먼트 라이프 사이클 중 view 가 생성되는 콜백 메서드
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments set through newInstance, because getArguments() returns null for a
        // fragment that has none.
        position = getArguments().getInt(ARG_POSITION);

        View v = inflater.inflate(R.layout.fragment_list_item_main, container, false);
        // This view context is the one the adapter later uses to start activities and load
        // animations.
        mContext = v.getContext();

        Toolbar mToolbar = v.findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);

        mRecyclerView = v.findViewById(R.id.recycler_view);

        // 리사이클러뷰에 StaggeredGridLayoutManager 객체 지정
        mRecyclerView.setHasFixedSize(true);
        // A single span makes the staggered grid lay rows out as a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.invalidateSpanAssignments();
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        // 리사이클러뷰에 RecyclerViewAdapter 객체 지정.
        mRecyclerAdapter = new RecyclerViewAdapter_Fragment_List(mContext, getActivity());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // 아이템 애니메이션
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is rebuilt on every view creation, so these rows go into an empty list each
        // time and are not duplicated, even though the retained fragment outlives configuration
        // changes.
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_1_text)
                , "친구, 가족, 주변 지인들에게 자신의 마음을 표현해 보세요."
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_3_text)
                , "새해 감사의 인사말을 전해야 할 분들에게 감사인사를 전하세요."
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_4_text)
                , "추석 인사말로 그 동안 노고에 대해 감사의 뜻을 전하세요."
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_5_text)
                , "사랑하는 사람들에게 전할 축하메세지"
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_6_text)
                , "임신&출산의 소식을 듣고 보낼 수 있는 축하메세지"
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_7_text)
                , "사랑하는 지인들에게 졸업 축하 메세지를 보내세요."
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_8_text)
                , "꼭 연인이 아니어도 보낼수있는 달달하고 센스있는 메세지"
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_9_text)
                , "부모님께 감사한 마음을 전달해보세요."
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_10_text)
                , "스승의날의 참된 의미를 되새기며 감사인사를 드려보세요."
        );
        mRecyclerAdapter.addItem(""
                , getString(R.string.web_contents_url_11_text)
                , "Merry christmas and happy new year!"
        );
        mRecyclerAdapter.addItem(
                ""
                , getString(R.string.web_contents_url_12_text)
                , "수능응원문구, 격려문자로 힘내고 화이팅 하라고 응원해주세요!!"
        );
        // The rows were added after setAdapter, so this call makes the RecyclerView bind them.
        mRecyclerAdapter.notifyDataSetChanged();
        return v;
    }

    /**
     * These lifecycle overrides only call the superclass and add no behavior.
     */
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
}
