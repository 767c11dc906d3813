/*
 * Checks how MainListActivity sets up its tabs and settings. The first test walks every
 * ViewPagerAdapter position, comparing its title and fragment class, and reads the "seturl"
 * argument of the two site tabs. The second test checks that MyApplication.onCreate fills in
 * shipped settings only for keys that are not stored yet.
 */
package com.ixralin.trotjh.trotjh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.ixralin.trotjh.trotjh.ui.smsline.SampleListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainListActivityTest extends AppTest {

    @Test
    public void showsEveryTabWithItsTitleAndFragment() throws Exception {
        MainListActivity activity = launch();
        ViewPagerAdapter adapter = (ViewPagerAdapter) activity.pager.getAdapter();
        MyApplication application = (MyApplication) activity.getApplication();

        String[] titles = {"인기 트로트", "최신 트로트", "검색", "MYLIST", "인사말", "가사 1", "가사 2", "유튜브", "홈"};
        Class<?>[] types = {SampleYoutubeFragment_Api.class, SampleYoutubeFragment_Api.class, SampleSearchFragment.class,
                SampleMyListFragment.class, SampleListFragment.class, SampleYoutubeFragment.class,
                SampleYoutubeFragment.class, SampleSiteFragment.class, SampleSiteFragment.class};
        // Both arrays must list all nine tabs in pager order, so adding a tab means extending
        // both.
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], adapter.getPageTitle(i));
            assertEquals(types[i], adapter.getItem(i).getClass());
        }
        assertEquals("MYLIST", application.getTab_Mon_MainTitle(3));
        // The http key shows its own URL; the key that matches nothing shows the site URL.
        Fragment httpTab = adapter.getItem(7);
        assertTrue(httpTab.getArguments().getString("seturl").startsWith("http"));
        assertEquals(application.getTab_Mon_MainTitle(7), httpTab.getArguments().getString("seturl"));
        // The last tab has a key that matches no URL, so it falls back to the application's site
        // URL.
        assertEquals(application.getSiteUrl(), adapter.getItem(8).getArguments().getString("seturl"));
    }

    @Test
    public void storesShippedSettingsOnlyWhereNoneIsStored() throws Exception {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        // youtube_ch1 gets a user value and youtube_ch2 is removed, and commit writes both at once
        // so that the onCreate call below sees them.
        application.getSharedPreferences("settings", 0).edit().putString("youtube_ch1", "UC_mine").remove("youtube_ch2").commit();
        application.onCreate();
        MainListActivity activity = launch();
        assertEquals("UC_mine", CommonSharedPreferences.getPreferencesStringData(activity, "settings", "youtube_ch1"));
        assertEquals("UC_trot_new", CommonSharedPreferences.getPreferencesStringData(activity, "settings", "youtube_ch2"));
    }
}
