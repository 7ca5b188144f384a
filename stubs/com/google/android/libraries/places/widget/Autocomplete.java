package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Places SDK's Autocomplete (pre-5.x API): builds the Intent that opens the
 * stand-in AutocompleteActivity and reads the place or the error status from its result.
 */
public class Autocomplete {

    static final String EXTRA_MODE = "places.autocomplete.mode";
    static final String EXTRA_FIELDS = "places.autocomplete.fields";
    static final String EXTRA_INITIAL_QUERY = "places.autocomplete.initial_query";
    static final String EXTRA_PLACE = "places.autocomplete.place";
    static final String EXTRA_STATUS = "places.autocomplete.status";

    private Autocomplete() {
    }

    /**
     * Null when the result holds no place.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        return intent == null ? null : (Place) intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        Status status = intent == null ? null : (Status) intent.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status : new Status(CommonStatusCodes.CANCELED, "Autocomplete was canceled");
    }

    /**
     * Builds the Intent for AutocompleteActivity.
     */
    public static class IntentBuilder {

        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;
        private String initialQuery;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public IntentBuilder setInitialQuery(String initialQuery) {
            this.initialQuery = initialQuery;
            return this;
        }

        /**
         * Nothing here checks that Places.initialize was called first, while the Places SDK will
         * not run autocomplete until it has been.
         */
        public Intent build(Context context) {
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field field : fields) {
                fieldNames.add(field.name());
            }
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_MODE, mode.name())
                    .putStringArrayListExtra(EXTRA_FIELDS, fieldNames)
                    .putExtra(EXTRA_INITIAL_QUERY, initialQuery);
        }
    }
}
