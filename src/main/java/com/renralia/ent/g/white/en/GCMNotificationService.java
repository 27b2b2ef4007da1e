/*
 * Shows pushed text as a long toast: each start reads the "message" extra, displays it and stops
 * itself, and binding returns null.
 */
package com.renralia.ent.g.white.en;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class GCMNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            String message = intent.getStringExtra("message");
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived since.
        stopSelf(startId);
    }

    @Override
    public void onDestroy() {
    }
}
