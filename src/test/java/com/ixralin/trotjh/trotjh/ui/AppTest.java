package com.ixralin.trotjh.trotjh.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.PicassoProvider;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * The shared helper: starts the stand-in server, launches MainListActivity and runs the looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainListActivity launch() throws Exception {
        StandInServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainListActivity.class).setup().get();
    }

    /** Shows the page and returns its fragment. */
    protected static Fragment page(MainListActivity activity, int position) {
        activity.pager.setCurrentItem(position, false);
        idle();
        PagerAdapter adapter = activity.pager.getAdapter();
        return (Fragment) adapter.instantiateItem(activity.pager, position);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper until the condition holds, which background threads bring about. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
