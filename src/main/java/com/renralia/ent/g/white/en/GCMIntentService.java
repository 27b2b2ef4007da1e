/*
 * Handles push messages delivered through the GCM base service. On a RECEIVE intent it takes the
 * "message" extra, starts GCMNotificationService to show it as a toast, and posts a status-bar
 * notification whose tap opens AppKoiGame as a launcher start. Registration only logs the id, and
 * errors and unregistration are ignored.
 */
package com.renralia.ent.g.white.en;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.renralia.define.define;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId) {

    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        // Only the RECEIVE action is handled; any other action returns without doing anything.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

            String notificationContents = intent.getStringExtra("message");

            // The same text goes to GCMNotificationService, which shows it in a long toast and
            // then stops itself.
            Intent toastIntent = new Intent(getApplicationContext(), GCMNotificationService.class);
            toastIntent.putExtra("message", notificationContents);
            startService(toastIntent);

            // ステータスバーに通知
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification nf = new Notification(R.drawable.icon_72, define.NOTIFICATION_MESSAGE,
                    System.currentTimeMillis());

            Intent notificationIntent = new Intent();
            notificationIntent.setClassName(getApplication(), "com.renralia.ent.g.white.en.AppKoiGame");
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The launched activity can read this boolean extra to tell a notification tap from a
            // normal launch.
            notificationIntent.putExtra("notification", true);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
            nf.setLatestEventInfo(getApplication(), context
                    .getString(R.string.app_name), notificationContents,
                    contentIntent);
            // The app_name string id doubles as the notification id, so a new message replaces the
            // previous notification instead of adding another.
            nm.notify(R.string.app_name, nf);
        }

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d("registration id:", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }

}
