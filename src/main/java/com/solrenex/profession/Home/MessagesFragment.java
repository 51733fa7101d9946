/*
 * Fragment for the messages tab that only inflates its layout; attachToRoot is false because the
 * fragment manager adds the returned view to the container itself.
 */
package com.solrenex.profession.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solrenex.profession.R;

/**
 * The messages tab of Home: a plain screen with its title.
 */
public class MessagesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }
}
