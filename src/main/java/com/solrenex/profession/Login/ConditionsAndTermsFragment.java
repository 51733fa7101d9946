/*
 * Shows the terms-and-conditions layout and closes itself when the back image is tapped, returning
 * to the screen that opened it.
 */
package com.solrenex.profession.Login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.R;

public class ConditionsAndTermsFragment extends AppCompatActivity {

    private ImageView imgvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_condition_terms);

        setupWidgets();

        onClickEvent();

    }
    public void setupWidgets() {

        imgvBack = (ImageView) findViewById(R.id.imgvBack);

    }

    public void onClickEvent() {

        imgvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing pops this activity and shows the previous screen again.
                finish();

            }
        });
    }

}
