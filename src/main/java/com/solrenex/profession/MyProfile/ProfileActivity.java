/*
 * Screen for the signed-in user's own profile. It shows the full name and hosts AboutFragment in
 * frameAboutProfile. The name is refreshed on every onStart through FullName.show. The edit button
 * first reads profile_user/<uid> once. It then opens EditProfileActivity with the current field
 * values as extras.
 */
package com.solrenex.profession.MyProfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.FullName;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * My profile: my name, the about fields (AboutFragment) and a way to edit them.
 */
public class ProfileActivity extends AppCompatActivity {

    private TextView tvFullNameProfile;
    private Button btnEditProfile;
    private dbClassFirebase classFirebase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        classFirebase = new dbClassFirebase();
        tvFullNameProfile = (TextView) findViewById(R.id.tvFullNameProfile);
        btnEditProfile = (Button) findViewById(R.id.btnEditProfile);

        // Only on a fresh start, because the fragment manager restores AboutFragment itself after
        // a recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameAboutProfile, new AboutFragment()).commit();
        }

        onClickEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, so the name is fresh after coming back from editing.
        FullName.show(classFirebase, classFirebase.getUserID(), tvFullNameProfile);
    }

    private void onClickEvent() {
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditProfile();
            }
        });
    }

    /**
     * Reads the profile at the time of the tap and passes the fields EditProfileActivity reads.
     */
    private void openEditProfile() {
        // A single read at tap time, so EditProfileActivity starts only after the data arrives and
        // always gets the current values.
        classFirebase.getDbrefProfile().child(classFirebase.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Intent intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                // A missing child becomes the text "null" through String.valueOf, so the edit
                // screen receives "null" rather than an empty extra.
                intent.putExtra("firstName", String.valueOf(snapshot.child("firstName").getValue()));
                // The status value travels under the extra key "statue" and relationship under
                // "relationShip"; the receiving screen must read these exact keys.
                intent.putExtra("statue", String.valueOf(snapshot.child("status").getValue()));
                intent.putExtra("lastName", String.valueOf(snapshot.child("lastName").getValue()));
                intent.putExtra("originIn", String.valueOf(snapshot.child("originIn").getValue()));
                intent.putExtra("work", String.valueOf(snapshot.child("work").getValue()));
                intent.putExtra("relationShip", String.valueOf(snapshot.child("relationship").getValue()));
                startActivity(intent);
            }

            // On a failed read no intent is sent, so the tap does nothing.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
