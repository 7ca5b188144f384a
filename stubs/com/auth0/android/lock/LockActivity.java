/*
 * Unlike Lock's screen, which signs in through the provider's own page, this one takes the e-mail
 * and name itself and posts them with the grant "social" to the tenant's oauth/token, so it needs
 * a server that accepts that grant.
 */
package com.auth0.android.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Auth0 Lock's LockActivity, the sign-in screen Lock.newIntent opens (Lock's UI and
 * the Facebook and Apple sign-in pages it leads to can't run here). A plain screen, built in code:
 * the allowed connections, an e-mail and a name field (what the provider would tell Auth0), the
 * terms box when Lock must have them accepted, a sign-in button, and a close button when Lock is
 * closable. Signing in asks the Auth0 tenant (the system property "fittogether.auth0.url", else
 * the domain Lock was given) for the connection's credentials through its stand-in grant
 * "social", then reports by broadcasting, inside the app, Lock.AUTHENTICATION_ACTION with the
 * token extras, or ERROR_ACTION; closing reports CANCELED_ACTION. Each view's tag names it
 * ("connection:" + name, "email", "name", "terms", "sign_in", "close").
 */
public class LockActivity extends Activity {

    private final OkHttpClient client = new OkHttpClient();
    private Bundle options;
    private RadioGroup connections;
    private EditText etEmail;
    private EditText etName;
    private CheckBox cbTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getBundleExtra(Lock.EXTRA_OPTIONS);
        if (options == null) options = new Bundle();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        connections = new RadioGroup(this);
        ArrayList<String> allowed = options.getStringArrayList(Lock.OPTION_ALLOWED_CONNECTIONS);
        for (String connection : allowed != null ? allowed : new ArrayList<String>()) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(connection);
            button.setTag("connection:" + connection);
            connections.addView(button);
            if (connections.getCheckedRadioButtonId() == View.NO_ID) connections.check(button.getId());
        }
        root.addView(connections);

        etEmail = field("email", "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(etEmail);
        etName = field("name", "Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        root.addView(etName);

        if (options.getBoolean(Lock.OPTION_MUST_ACCEPT_TERMS)) {
            cbTerms = new CheckBox(this);
            cbTerms.setText("I agree to the terms of service and privacy policy");
            cbTerms.setTag("terms");
            root.addView(cbTerms);
        }

        root.addView(button("sign_in", "Sign in", v -> signIn()));
        if (options.getBoolean(Lock.OPTION_CLOSABLE)) {
            root.addView(button("close", "Close", v -> cancel()));
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (options.getBoolean(Lock.OPTION_CLOSABLE)) cancel();
    }

    private EditText field(String tag, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(inputType);
        return field;
    }

    private Button button(String tag, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void signIn() {
        View checked = connections.findViewById(connections.getCheckedRadioButtonId());
        String email = etEmail.getText().toString().trim();
        String name = etName.getText().toString().trim();
        if (checked == null) {
            Toast.makeText(this, "No connection to sign in with", Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Please enter a valid e-mail", Toast.LENGTH_SHORT).show();
        } else if (name.isEmpty()) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
        } else if (cbTerms != null && !cbTerms.isChecked()) {
            Toast.makeText(this, "Please accept the terms to sign in", Toast.LENGTH_SHORT).show();
        } else {
            requestCredentials(((RadioButton) checked).getText().toString(), email, name);
        }
    }

    private void requestCredentials(String connection, String email, String name) {
        String domain = getIntent().getStringExtra(Lock.EXTRA_DOMAIN);
        String tenant = System.getProperty("fittogether.auth0.url", domain);
        if (!tenant.endsWith("/")) tenant += "/";
        FormBody form = new FormBody.Builder()
                .add("grant_type", "social")
                .add("connection", connection)
                .add("email", email)
                .add("name", name)
                .add("client_id", String.valueOf(getIntent().getStringExtra(Lock.EXTRA_CLIENT_ID)))
                .add("scope", "openid")
                .build();
        client.newCall(new Request.Builder().url(tenant + "oauth/token").post(form).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(new Intent(Lock.ERROR_ACTION).putExtra(Lock.EXTRA_ERROR, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject body = new JSONObject(response.body().string());
                    if (response.isSuccessful()) {
                        // No refresh token extra is put here, so the callback's Credentials get a
                        // null one. A reply that lacks any of the four fields read here throws
                        // JSONException, which ends in ERROR_ACTION.
                        report(new Intent(Lock.AUTHENTICATION_ACTION)
                                .putExtra(Lock.EXTRA_ID_TOKEN, body.getString("id_token"))
                                .putExtra(Lock.EXTRA_ACCESS_TOKEN, body.getString("access_token"))
                                .putExtra(Lock.EXTRA_TOKEN_TYPE, body.getString("token_type"))
                                .putExtra(Lock.EXTRA_EXPIRES_IN, body.getLong("expires_in")));
                    } else {
                        report(new Intent(Lock.ERROR_ACTION).putExtra(Lock.EXTRA_ERROR, body.optString("error_description")));
                    }
                } catch (JSONException e) {
                    report(new Intent(Lock.ERROR_ACTION).putExtra(Lock.EXTRA_ERROR, e.getMessage()));
                }
            }
        });
    }

    private void cancel() {
        report(new Intent(Lock.CANCELED_ACTION));
    }

    /** Broadcasts the result inside the app, on the main thread, and closes the screen. */
    private void report(Intent result) {
        runOnUiThread(() -> {
            sendBroadcast(result.setPackage(getPackageName()));
            finish();
        });
    }
}
