package com.torvovo.fittogether.presentation.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovo.fittogether.R;

/**
 * Friends suggested after onboarding, in R.id.main_fragment.
 */
public class SuggestedFriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_friends);
    }
}
