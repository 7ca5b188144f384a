package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Places SDK's AutocompleteActivity (its UI needs Play services): one text field,
 * prefilled with the initial query, and an OK button. OK returns RESULT_OK with a Place made from
 * the typed text (name and address are the text, the id is derived from it, and the coordinates
 * come from the device's Geocoder when LAT_LNG is asked for and it finds the address, else null).
 * OK on an empty field returns RESULT_ERROR; Back returns RESULT_CANCELED.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private EditText etQuery;
    private Button btnOk;
    private List<String> fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (AutocompleteActivityMode.OVERLAY.name().equals(intent.getStringExtra(Autocomplete.EXTRA_MODE))) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
        }
        super.onCreate(savedInstanceState);
        fields = intent.getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (fields == null) {
            fields = new ArrayList<>();
        }

        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        etQuery = new EditText(this);
        etQuery.setSingleLine(true);
        String initialQuery = intent.getStringExtra(Autocomplete.EXTRA_INITIAL_QUERY);
        if (initialQuery != null) {
            etQuery.setText(initialQuery);
            etQuery.setSelection(initialQuery.length());
        }
        layout.addView(etQuery, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        btnOk = new Button(this);
        btnOk.setText(android.R.string.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePlace();
            }
        });
        layout.addView(btnOk, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    private void choosePlace() {
        final String text = etQuery.getText().toString().trim();
        if (text.isEmpty()) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                    new Status(CommonStatusCodes.ERROR, "No place was entered")));
            finish();
            return;
        }
        if (!fields.contains(Place.Field.LAT_LNG.name())) {
            returnPlace(text, null);
            return;
        }
        // The Geocoder may go to the network, so it runs off the main thread.
        btnOk.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LatLng latLng = geocode(text);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        returnPlace(text, latLng);
                    }
                });
            }
        }).start();
    }

    private LatLng geocode(String text) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(this).getFromLocationName(text, 1);
            if (addresses != null && !addresses.isEmpty()
                    && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (IOException | IllegalArgumentException ignored) {
        }
        return null;
    }

    /**
     * The id is a name-based UUID of the lower-cased text, so "Paris" and "paris" get the same id
     * on every run and every device; the Places SDK's place ids come from its service instead.
     */
    private void returnPlace(String text, LatLng latLng) {
        String id = "place_" + UUID.nameUUIDFromBytes(
                text.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        Place place = new Place(
                fields.contains(Place.Field.ID.name()) ? id : null,
                fields.contains(Place.Field.NAME.name()) ? text : null,
                fields.contains(Place.Field.ADDRESS.name()) ? text : null,
                latLng);
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }
}
