/*
 * Email and password sign-in screen. onCreate finds the form views and wires the clicks. A sign-in
 * tap checks that both fields hold text and then calls signIn. signIn hands the pair to
 * FirebaseAuth and reacts to the asynchronous result, on success opening HomeActivity and closing
 * itself. A link leads to SignUpFragment without closing this screen.
 */
package com.solrenex.profession.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.Home.HomeActivity;
import com.solrenex.profession.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in with email and password. An activity, like SignUpFragment, despite its name.
 */
public class SignInFragment extends AppCompatActivity {

    private EditText edtEmail, edtPass;
    private Button btnSignIn;
    private TextView tvGoSignUp;

    /**
     * Obtained once in onCreate and used by signIn for the request.
     */
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mAuth = FirebaseAuth.getInstance();

        edtEmail = (EditText) findViewById(R.id.edtEmailSignIn);
        edtPass = (EditText) findViewById(R.id.edtPassSignIn);
        btnSignIn = (Button) findViewById(R.id.btnSignIn);
        tvGoSignUp = (TextView) findViewById(R.id.tvGoSignUp);

        onClickEvent();
    }

    private void onClickEvent() {
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edtEmail.getText().toString();
                String pass = edtPass.getText().toString();

                // TextUtils.isEmpty only rejects null or zero length, so a field holding just
                // spaces passes and is sent to FirebaseAuth as typed.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pass)) {
                    Snackbar.make(btnSignIn, getResources().getString(R.string.help_isEmpty), Snackbar.LENGTH_LONG).show();
                    return;
                }
                signIn(email, pass);
            }
        });

        tvGoSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so back from sign-up returns here.
                Intent intent = new Intent(SignInFragment.this, SignUpFragment.class);
                startActivity(intent);
            }
        });
    }

    private void signIn(String email, String pass) {
        // The request runs asynchronously; the listener is called later on the main thread, after
        // onClick has already returned.
        mAuth.signInWithEmailAndPassword(email, pass).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Set before HomeActivity starts, so the flag is already true when Home reads
                    // it.
                    HomeActivity.isLogin = true;
                    Intent intent = new Intent(SignInFragment.this, HomeActivity.class);
                    startActivity(intent);
                    // Removes sign-in from the back stack, so back from Home does not return to
                    // the form.
                    finish();
                } else {
                    // On failure the screen stays open with the fields as typed, so the user can
                    // correct them and tap again.
                    Toast.makeText(SignInFragment.this, R.string.auth_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
