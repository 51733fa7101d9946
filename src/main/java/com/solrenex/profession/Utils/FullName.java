/*
 * Helper that looks up a user's profile once and writes the combined first and last name into a
 * text view.
 */
package com.solrenex.profession.Utils;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solrenex.profession.Firebase.dbClassFirebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads profile_user/<userID> once and shows "firstName lastName" in the given view.
 */
public class FullName {

    public static void show(dbClassFirebase classFirebase, String userID, final TextView target) {
        // The read is asynchronous: show returns at once and the callback fills target later, so
        // target must stay the view to update.
        classFirebase.getDbrefProfile().child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String firstName = String.valueOf(snapshot.child("firstName").getValue());
                String lastName = String.valueOf(snapshot.child("lastName").getValue());
                // Missing name fields read as "null" through String.valueOf, so a profile with
                // only firstName "Ada" shows "Ada null".
                target.setText(firstName + " " + lastName);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
