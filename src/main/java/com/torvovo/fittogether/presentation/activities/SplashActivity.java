package com.torvovo.fittogether.presentation.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovo.fittogether.guide.GuideActivity;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

/**
 * Launcher. A signed-in user ("isUserLogin", set at login and cleared at logout) goes to MainActivity, or to the
 * setup wizard while their data is missing; one who skipped the guide or logged out goes to
 * LoginActivity; a new user sees the guide.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (Utilities.getInstance(this).getBooleanPreferences("isUserLogin")) {
            if (Util.isUserDataMissing()) {
                intent = new Intent(this, SetUpWizardActivity.class).putExtra("fromWalkThrough", true);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
        } else if (Utilities.getInstance(this).getBooleanPreferences("onBoardSkip")) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, GuideActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
