/*
 * Landing screen for a signed-out user with two buttons, one starting SignInFragment and one
 * starting SignUpFragment. Both names are activities.
 */
package com.solrenex.profession.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.R;

/**
 * Landing screen for a signed-out user: leads to sign-in or sign-up.
 */
public class otherAuthActivity extends AppCompatActivity {

    private Button btnSignIn, btnSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_auth);

        btnSignIn = (Button) findViewById(R.id.btnSignInOtherAuth);
        btnSignUp = (Button) findViewById(R.id.btnSignUpOtherAuth);

        // This screen is never finished, so back from either form returns here.
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(otherAuthActivity.this, SignInFragment.class);
                startActivity(intent);
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts sign-up directly, the same screen the sign-in form links to.
                Intent intent = new Intent(otherAuthActivity.this, SignUpFragment.class);
                startActivity(intent);
            }
        });
    }
}
