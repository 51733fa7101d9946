/*
 * Shows the name of the user whose id arrives in the "from_user_id" extra and offers a call button
 * that passes the same id on to CallingActivity. The name is filled in asynchronously by
 * FullName.show once the profile read returns, so the screen first shows the layout's own text.
 */
package com.solrenex.profession.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.FullName;

/**
 * Chat with the user from the extra "from_user_id". tvFullnameChat is static, because
 * CallingActivity reads the name from it.
 */
public class ChatActivity extends AppCompatActivity {

    public static TextView tvFullnameChat;

    private Button btnCallChat;
    private dbClassFirebase classFirebase;
    private String user_id_visited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // getStringExtra gives null when the starting intent carries no such extra.
        user_id_visited = getIntent().getStringExtra("from_user_id");
        classFirebase = new dbClassFirebase();

        // The static view must be assigned before FullName.show, since the read's callback writes
        // into exactly this view.
        tvFullnameChat = (TextView) findViewById(R.id.tvFullnameChat);
        btnCallChat = (Button) findViewById(R.id.btnCallChat);

        FullName.show(classFirebase, user_id_visited, tvFullnameChat);
        onClickEvent();
    }

    private void onClickEvent() {
        btnCallChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, CallingActivity.class);
                // The same key this screen was opened with, so CallingActivity works on the same
                // user.
                intent.putExtra("from_user_id", user_id_visited);
                startActivity(intent);
            }
        });
    }
}
