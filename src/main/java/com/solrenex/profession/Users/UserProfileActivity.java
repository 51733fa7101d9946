/*
 * Screen for another user's profile, identified by the "from_user_id" extra. onCreate shows that
 * user's full name through FullName.show, records a visit by the signed-in user under the visited
 * user's visitors, and wires a message button. The button opens ChatActivity with the same id. The
 * visit is written once per creation of this screen.
 */
package com.solrenex.profession.Users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.Chat.ChatActivity;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.FullName;
import com.google.firebase.database.ServerValue;

/**
 * Another user's profile, from the extra "from_user_id". Opening it records my visit under that
 * user's visitors.
 */
public class UserProfileActivity extends AppCompatActivity {

    private TextView tvFullNameUserProfile;
    private Button btnMessageUserProfile;
    private dbClassFirebase classFirebase;
    private String user_id_visited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // Null when the extra is absent; every later step uses this id.
        user_id_visited = getIntent().getStringExtra("from_user_id");
        classFirebase = new dbClassFirebase();

        tvFullNameUserProfile = (TextView) findViewById(R.id.tvFullNameUserProfile);
        btnMessageUserProfile = (Button) findViewById(R.id.btnMessageUserProfile);

        FullName.show(classFirebase, user_id_visited, tvFullNameUserProfile);
        // Runs on every creation, including a recreation after rotation; each run rewrites the
        // same child, so one visitor keeps one entry with the latest time.
        setVisited();
        onClickEvent();
    }

    /**
     * Writes Notifications_app/Visitors/<visited user>/<me>/visited_time with the server time.
     */
    private void setVisited() {
        // ServerValue.TIMESTAMP is replaced by the server's clock when the write lands, so times
        // are comparable across devices.
        classFirebase.getDbrefVisitedProfile().child(user_id_visited).child(classFirebase.getUserID())
                .child("visited_time").setValue(ServerValue.TIMESTAMP);
    }

    private void onClickEvent() {
        btnMessageUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, ChatActivity.class);
                // Passed under the same extra key ChatActivity reads.
                intent.putExtra("from_user_id", user_id_visited);
                startActivity(intent);
            }
        });
    }
}
