/*
 * Finds the category named by the "contents_type" extra in sms_categories and lists each string of
 * the matching text array, with the category as the toolbar title.
 */
package com.ixralin.trotjh.trotjh.ui.smsline;

import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.trotjh.trotjh.R;

/**
 * The messages of the category named by "contents_type"; a tap shares a message.
 */
public class Activity_SmsTextList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_item_main);
        String contentsType = getIntent().getStringExtra("contents_type");

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(contentsType);

        RecyclerViewAdapter_Fragment_List mRecyclerAdapter = new RecyclerViewAdapter_Fragment_List(this, this);
        String[] categories = getResources().getStringArray(R.array.sms_categories);
        // sms_category_texts runs parallel to sms_categories: entry i refers to the string array
        // of category i.
        TypedArray texts = getResources().obtainTypedArray(R.array.sms_category_texts);
        for (int i = 0; i < categories.length; i++) {
            // If no category matches, the list stays empty.
            if (categories[i].equals(contentsType)) {
                // An empty image and an empty title make a tap share the text.
                for (String text : getResources().getStringArray(texts.getResourceId(i, 0))) {
                    mRecyclerAdapter.addItem("", "", text);
                }
            }
        }
        // Recycled only after the last getResourceId, since a TypedArray can't be read once
        // recycled.
        texts.recycle();

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }
}
