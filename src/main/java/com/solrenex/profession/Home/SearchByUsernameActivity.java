/*
 * Activity that only sets its layout; it performs no search, reads no extras and keeps no state.
 */
package com.solrenex.profession.Home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.R;

/**
 * Search by username, opened from Home's menu: a plain screen with its title.
 */
public class SearchByUsernameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_username);
    }
}
