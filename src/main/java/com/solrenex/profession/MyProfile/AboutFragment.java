/*
 * Fragment showing the signed-in user's about fields. onCreateView inflates the layout and finds
 * the text views. onStart then reads profile_user/<uid> once and fills them. The same read also
 * stores age and sex in static fields for other screens. Nothing is written here.
 */
package com.solrenex.profession.MyProfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * The about fields of my profile, read from profile_user/<uid>. Age and sex are kept in static
 * fields, because EditProfileActivity reads them when saving.
 */
public class AboutFragment extends Fragment {

    /**
     * Null until the first read in onStart completes; afterwards it holds the last value read,
     * even after this fragment is gone.
     */
    public static String Age;
    public static String sex;

    private TextView tvAge, tvSex, tvLiveIn, tvOriginIn, tvWork, tvRelationship, tvStatus;
    private dbClassFirebase classFirebase;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_about, container, false);

        // Created here so it exists before onStart, which always follows onCreateView.
        classFirebase = new dbClassFirebase();
        tvAge = (TextView) view.findViewById(R.id.tvAgeAbout);
        tvSex = (TextView) view.findViewById(R.id.tvSexAbout);
        tvLiveIn = (TextView) view.findViewById(R.id.tvLiveInAbout);
        tvOriginIn = (TextView) view.findViewById(R.id.tvOriginInAbout);
        tvWork = (TextView) view.findViewById(R.id.tvWorkAbout);
        tvRelationship = (TextView) view.findViewById(R.id.tvRelationshipAbout);
        tvStatus = (TextView) view.findViewById(R.id.tvStatusAbout);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every start, so the fields are fresh after coming back from editing.
        classFirebase.getDbrefProfile().child(classFirebase.getUserID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // String.valueOf turns a missing child into the text "null", so a profile without
                // an age shows "null" and stores "null" in Age.
                Age = String.valueOf(snapshot.child("age").getValue());
                sex = String.valueOf(snapshot.child("sex").getValue());

                tvAge.setText(Age);
                tvSex.setText(sex);
                tvLiveIn.setText(String.valueOf(snapshot.child("liveIn").getValue()));
                tvOriginIn.setText(String.valueOf(snapshot.child("originIn").getValue()));
                tvWork.setText(String.valueOf(snapshot.child("work").getValue()));
                tvRelationship.setText(String.valueOf(snapshot.child("relationship").getValue()));
                tvStatus.setText(String.valueOf(snapshot.child("status").getValue()));
            }

            // On a failed read nothing changes: the views and the static fields keep their earlier
            // values.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
