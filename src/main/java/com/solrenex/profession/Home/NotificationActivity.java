/*
 * Resets the signed-in user's notification counter to zero each time the screen is created, then
 * hosts VisitedProfileFragment in frameNotification.
 */
package com.solrenex.profession.Home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.R;

/**
 * Shows the visitors of my profile. Opening it clears the notification count.
 */
public class NotificationActivity extends AppCompatActivity {

    private dbClassFirebase classFirebase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        classFirebase = new dbClassFirebase();
        // Stored as a number, as at sign-up.
        classFirebase.dbrefCountRef().child(classFirebase.getUserID()).child("count").setValue(0);

        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // itself, and replacing it again would throw away that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameNotification, new VisitedProfileFragment()).commit();
        }
    }
}
