/*
 * Stand-in for the push SDK (com.onesignal): the service that a push reaches, as an intent whose
 * extra "json_payload" holds the push (see OSNotificationPayload). It hands the push to the
 * received handler and to onNotificationProcessing, and shows it as it came where that returns
 * false. A tap on the shown push, or on one of its buttons, comes back here with "opened" and
 * "action_id" and goes on to the opened handler.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    public static final String EXTRA_PAYLOAD = "json_payload";
    private static final String EXTRA_OPENED = "opened";
    private static final String EXTRA_ACTION_ID = "action_id";
    private static final String CHANNEL_ID = "push";
    private static int lastId;

    private String json;
    private OSNotificationPayload payload;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            json = intent.getStringExtra(EXTRA_PAYLOAD);
            payload = new OSNotificationPayload(new JSONObject(json));
            OSNotification notification = new OSNotification(payload);
            if (intent.getBooleanExtra(EXTRA_OPENED, false)) {
                String actionId = intent.getStringExtra(EXTRA_ACTION_ID);
                OneSignal.opened(new OSNotificationOpenResult(notification, new OSNotificationAction(actionId)));
            } else {
                OneSignal.received(notification);
                if (!onNotificationProcessing(new OSNotificationReceivedResult(payload)))
                    displayNotification(new OverrideSettings());
            }
        } catch (JSONException e) {
            Log.e("OneSignal", "Not a push: " + intent, e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Builds the notification of the push being processed, applies the extender and posts it.
     */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        int id = ++lastId;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(payload.title)
                .setContentText(payload.body)
                .setAutoCancel(true)
                .setContentIntent(openIntent(id, 0, null));
        for (int i = 0; i < payload.actionButtonIds.length; i++)
            builder.addAction(0, payload.actionButtonTexts[i], openIntent(id, i + 1, payload.actionButtonIds[i]));
        if (overrideSettings.extender != null) builder.extend(overrideSettings.extender);
        manager.notify(id, builder.build());
        return new OSNotificationDisplayedResult(id);
    }

    private PendingIntent openIntent(int id, int index, String actionId) {
        Intent intent = new Intent(this, getClass())
                .putExtra(EXTRA_PAYLOAD, json)
                .putExtra(EXTRA_OPENED, true)
                .putExtra(EXTRA_ACTION_ID, actionId);
        return PendingIntent.getService(this, id * 16 + index, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
