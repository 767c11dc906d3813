/*
 * Supplies the pages of a swipeable tab pager, choosing a fragment type for each position from the
 * tab title the application object returns for it. The constructor builds a single YouTube Data
 * API client, and every video page receives that same instance. The page count is also read from
 * the application object, while page labels come from the array passed to the constructor.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.ixralin.trotjh.trotjh.ui.smsline.SampleListFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {


    private String[] titles;
    private Context MyContext;

    private final GsonFactory mJsonFactory = new GsonFactory();
    private final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    private YouTube mYoutubeDataApi;

    public ViewPagerAdapter(FragmentManager fm, String[] titles, Context context) {
        super(fm);
        this.titles = titles;
        MyContext = context;


        // The client is built once here with no request initializer, and its root URL is read from
        // the "youtube_api" setting, so a change to that setting takes effect only in an adapter
        // created afterwards.
        mYoutubeDataApi =
                new YouTube.Builder(mTransport, mJsonFactory, null)
                        .setApplicationName("YouTubePlaylist")
                        .setRootUrl(CommonSharedPreferences.getPreferencesStringData(MyContext, "settings", "youtube_api"))
                        .build();
    }

    @Override
    public Fragment getItem(int position) {

        MyApplication Application = (MyApplication) MyContext.getApplicationContext();

        // Titles are tested in this order and the first match decides the page; these checks are
        // exact and case-sensitive, so "mylist" would not match "MYLIST".
        if(Application.getTab_Mon_MainTitle(position).equals("MYLIST")){
            return SampleMyListFragment.newInstance(position,Application.getTab_Mon_MainTitle(position));
        }
        else if(Application.getTab_Mon_MainTitle(position).equals("BEST")){
            // BEST and NEW share one fragment type and client and differ only in the channel
            // setting passed, "youtube_ch1" here versus "youtube_ch2" below.
            return SampleYoutubeFragment_Api.newInstance(position, mYoutubeDataApi, CommonSharedPreferences.getPreferencesStringData(MyContext,"settings","youtube_ch1"));
        }
        else if(Application.getTab_Mon_MainTitle(position).equals("NEW")){
            return SampleYoutubeFragment_Api.newInstance(position, mYoutubeDataApi, CommonSharedPreferences.getPreferencesStringData(MyContext,"settings","youtube_ch2"));
        }
        else if(Application.getTab_Mon_MainTitle(position).equals("SEARCH")){
            return SampleSearchFragment.newInstance(position);
        }
        else if(Application.getTab_Mon_MainTitle(position).equals("FragmentList")){
            return SampleListFragment.newInstance(position,Application.getTab_Mon_MainTitle(position));
        }


        else if(Application.getTab_Mon_MainTitle(position).equals("lyrics_1")){
            // Both lyrics tabs pass their own title as the third argument, where BEST and NEW pass
            // a channel setting.
            return SampleYoutubeFragment.newInstance(position, mYoutubeDataApi, Application.getTab_Mon_MainTitle(position));
        }
        else if(Application.getTab_Mon_MainTitle(position).equals("lyrics_2")){
            return SampleYoutubeFragment.newInstance(position, mYoutubeDataApi, Application.getTab_Mon_MainTitle(position));
        }
        else if(Application.getTab_Mon_MainTitle(position).startsWith("http")){
            return SampleSiteFragment.newInstance(position,Application.getTab_Mon_MainTitle(position));
        }
        else if(Application.getSiteUrl().equals("") && !Application.getSiteUrl().contains("http")){
            return SampleSiteFragment.newInstance(position,Application.getSiteUrl());
        }
        else {
            return SampleSiteFragment.newInstance(position,Application.getSiteUrl());
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Position is used as the array index without a bounds check, so the array needs an entry
        // for each position up to getCount.
        return titles[position];



    }


    @Override
    public int getCount() {

        // The count is read from the application state on each call, so it follows that value
        // rather than the length of the titles array.
        MyApplication Application = (MyApplication) MyContext.getApplicationContext();
        return Application.getState();
    }
}
