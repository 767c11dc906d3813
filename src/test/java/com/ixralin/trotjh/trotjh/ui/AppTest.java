package com.ixralin.trotjh.trotjh.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * The shared helper: starts the stand-in server, launches MainListActivity and runs the looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private ActivityController<MainListActivity> controller;

    protected MainListActivity launch() throws Exception {
        StandInServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        controller = Robolectric.buildActivity(MainListActivity.class).setup();
        return controller.get();
    }

    /** Tab loads still running then find no activity, so they post nothing into the next test. */
    @After
    public void destroy() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A server on a free loopback port whose every answer breaks off: once gate opens, it sends
     * head and then resets the connection. arrived counts the connections.
     */
    protected static String failingServer(String head, CountDownLatch gate, CountDownLatch arrived) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    arrived.countDown();
                    gate.await();
                    socket.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
                    Thread.sleep(300);
                    socket.setSoLinger(true, 0);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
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
