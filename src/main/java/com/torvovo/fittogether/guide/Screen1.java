/*
 * Fragment for the first tutorial page. It only inflates the tutorialscreen1 layout without
 * attaching it to the container, because the fragment manager adds the view itself.
 */
package com.torvovo.fittogether.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torvovo.fittogether.R;

public class Screen1 extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tutorialscreen1, container, false);
    }
}
