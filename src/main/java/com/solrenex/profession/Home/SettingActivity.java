/*
 * Shows the settings screen by inflating activity_setting as its content view, with no further
 * logic.
 */
package com.solrenex.profession.Home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
