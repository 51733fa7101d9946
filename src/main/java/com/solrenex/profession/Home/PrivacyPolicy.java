package com.solrenex.profession.Home;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.R;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicy extends AppCompatActivity {

    private TextView tvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setText(R.string.privacy_policy_text);
    }
}
