/*
 * Inflates the home layout and connects its menu button to the drawer of the hosting activity.
 */
package com.welrevex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welrevex.app.R;
import com.welrevex.app.activity.HomeActivity;

/**
 * First screen of home. Its menu button opens the drawer, which starts locked closed.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The tap handler casts the host to HomeActivity, so this fragment may only be attached
        // there; any other host throws ClassCastException when the button is tapped.
        view.findViewById(R.id.fragment_home_btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) requireActivity()).openDrawer();
            }
        });
        return view;
    }
}
