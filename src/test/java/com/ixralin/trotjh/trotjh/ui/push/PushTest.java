/*
 * Drives a push payload into the app's notification extender service under Robolectric and checks
 * that one notification reaches the NotificationManager, carrying the payload's alert as its text.
 */
package com.ixralin.trotjh.trotjh.ui.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void receivedNotificationPassesTheExtenderAndIsDisplayed() throws Exception {
        NotificationExtenderBareBonesExample extender =
                Robolectric.buildService(NotificationExtenderBareBonesExample.class).create().get();
        // The "custom" field is a JSON string nested inside the JSON payload, so its quotes are
        // escaped twice; "alert" is the value expected later as the notification body.
        Intent intent = new Intent()
                .putExtra("json_payload", "{\"alert\":\"새 노래가 올라왔어요\",\"title\":\"트로트\","
                        + "\"custom\":\"{\\\"i\\\":\\\"6b1c3f2e-1d2a-4c5b-9e8f-0a1b2c3d4e5f\\\",\\\"a\\\":{\\\"song\\\":\\\"vid01\\\"}}\"}")
                .putExtra("timestamp", System.currentTimeMillis() / 1000);
        // The SDK hands a push to the extender through its protected onHandleWork.
        Method onHandleWork = NotificationExtenderBareBonesExample.class.getSuperclass()
                .getDeclaredMethod("onHandleWork", Intent.class);
        // setAccessible lifts the access check on the protected method, so invoke can call it
        // directly on the extender instance without going through a service start.
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(extender, intent);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow records every posted notification, so a count of one means the push
        // was posted, and posted only once.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("새 노래가 올라왔어요", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
