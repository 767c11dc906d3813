package com.ixralin.trotjh.trotjh.ui.push;

import android.os.PowerManager;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

public class NotificationExtenderBareBonesExample extends NotificationExtenderService {

    /**
     * Called for each received push before it is displayed; the return value decides whether it is
     * shown.
     */
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {

        // Read properties from result.
        JSONObject data = receivedResult.payload.additionalData;

        // Returning false lets the notification display normally.
        return false; // Return true to stop the notification from displaying.
    }

    private static PowerManager.WakeLock sCpuWakeLock;
}
