/*
 * Shows a screen that is just the fragment_location_empty layout, inflated without attaching it to
 * the container, with no state or behaviour.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torvovo.fittogether.R;

public class LocationEmptyFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public LocationEmptyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location_empty, container, false);
    }
}
