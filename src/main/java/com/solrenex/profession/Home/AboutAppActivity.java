/*
 * Shows the static about screen and keeps the user's presence fields current while it is visible.
 * onStart marks the user online and in the start state, and onPause replaces online with a server
 * timestamp and sets the state to pause. Both go through the dbClassFirebase instance created in
 * onCreate. Android calls onCreate before onStart, so the instance always exists by the time it is
 * used.
 */
package com.solrenex.profession.Home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.Firebase.AppState;
import com.solrenex.profession.Firebase.OnlineUser;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.R;

public class AboutAppActivity extends AppCompatActivity {

    private dbClassFirebase classFirebase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        classFirebase = new dbClassFirebase();
    }
    private void launchMarket() {
        // The market scheme asks a store app to open this app's own listing, using the runtime
        // package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app handles the market link, the exception is caught and nothing
        // happens.
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnlineUser.setUserOnlinePause(classFirebase);
        AppState.setAppStatePause(classFirebase);
    }

    @Override
    protected void onStart() {
        super.onStart();
        OnlineUser.setUserOnlineTrue(classFirebase);
        AppState.setAppStateStart(classFirebase);
    }
}
