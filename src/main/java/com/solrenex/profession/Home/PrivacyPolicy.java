/*
 * Activity that only sets its layout, which holds the policy text; it keeps no state and reads
 * nothing.
 */
package com.solrenex.profession.Home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.R;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
