/*
 * Loads an admin web page in a WebView with JavaScript enabled and covers it with a loading dialog
 * until the page is mostly loaded. The address comes from the "fittogether.admin.url" system
 * property, or a built-in sign-in address when that property is unset. The back key first walks
 * back through the WebView's history; when there is none, it opens MainActivity and finishes this
 * screen.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.utilities.Util;

public class AdminViewActivity extends AppCompatActivity {

    private Dialog dialog;

    private WebView adminView;

    @Override
    public void onBackPressed() {
        // When the WebView has history, it steps back one page and returns early, so nothing after
        // this branch runs.
        if (adminView.canGoBack()) {
            adminView.goBack();
            return;
        } else {
            startActivity(new Intent(AdminViewActivity.this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_view);
        adminView = findViewById(R.id.adminView);
        adminView.setWebChromeClient(new adminWebViewClient());
        WebSettings webSettings = adminView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        dialog = Util.loadingDialog(this);
        dialog.show();

        adminView.loadUrl(System.getProperty("fittogether.admin.url", "https://app.admin-portal.example/admins/sign_in"));
    }

    public class adminWebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // The isShowing check means the dialog is dismissed once, the first time reported
            // progress exceeds 90, for example at 91 or 100.
            if (progress > 90 && dialog.isShowing())
                dialog.dismiss();
        }
    }
}
