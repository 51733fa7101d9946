/*
 * Service that does nothing when started, but marks the signed-in user's app state as killed and
 * online flags as offline and killed when the app's task is removed from recent tasks. It then
 * stops itself.
 */
package com.solrenex.profession.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solrenex.profession.Firebase.AppState;
import com.solrenex.profession.Firebase.OnlineUser;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Started by Home. When the app's task is removed, the signed-in user is marked as killed.
 */
public class ServiceDestroyApp extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The status writes need a signed-in user, so nothing is written after sign-out.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            dbClassFirebase classFirebase = new dbClassFirebase();
            AppState.setAppStateKilled(classFirebase);
            OnlineUser.setUserOnlineFalse(classFirebase);
            OnlineUser.setUserOnlineKilledAppTrue(classFirebase);
        }
        // Stops the service once the status is written or skipped, so it does not outlive the
        // removed task.
        stopSelf();
    }
}
