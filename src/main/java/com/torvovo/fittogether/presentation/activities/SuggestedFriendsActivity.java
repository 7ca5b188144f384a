package com.torvovo.fittogether.presentation.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.fragments.SuggestedFriendsFragment;

/**
 * Friends suggested after onboarding: SuggestedFriendsFragment in R.id.main_fragment, below the
 * toolbar it titles. The intent's extras ("fromWalkThrough") are the fragment's arguments.
 */
public class SuggestedFriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_friends);
        if (savedInstanceState == null) {
            SuggestedFriendsFragment fragment = new SuggestedFriendsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commit();
        }
    }
}
