/*
 * Shows a Material date range picker and hands the chosen range back to the caller. Confirming
 * sets RESULT_OK with start_date and end_date extras, the selection's UTC millisecond values as
 * Longs. Cancelling or pressing the negative button just finishes, leaving the default cancelled
 * result. After recreation the picker fragment is found again by its "Checkin" tag and reused, so
 * it is not shown twice.
 */
package com.torvovo.fittogether.presentation.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.torvovo.fittogether.R;

public class DateRangePickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_range_picker);


        // The fragment manager restores a shown picker after recreation; looking it up by tag
        // avoids building a second one.
        MaterialDatePicker restoredPicker =
                (MaterialDatePicker) getSupportFragmentManager().findFragmentByTag("Checkin");
        // A fresh picker preselects the start of this month through today.
        final MaterialDatePicker materialDatePicker = restoredPicker != null ? restoredPicker :
                MaterialDatePicker.Builder.dateRangePicker()
                        .setTitleText("Select dates")
                        .setSelection(
                                new Pair<>(
                                        MaterialDatePicker.thisMonthInUtcMilliseconds(),
                                        MaterialDatePicker.todayInUtcMilliseconds()
                                )
                        )
                        .build();

        // Listeners are attached on every creation, for a new and a restored picker alike.
        materialDatePicker.addOnPositiveButtonClickListener(
                selection -> {
                    Pair<Long, Long> datePair = (Pair) selection;
                    Long startDate = datePair.first;
                    Long EndDate = datePair.second;

                    Intent intent = new Intent();
                    intent.putExtra("start_date", startDate);
                    intent.putExtra("end_date", EndDate);
                    setResult(RESULT_OK, intent);
                    finish();
                }
        );

        materialDatePicker.addOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        materialDatePicker.addOnNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a new picker is shown; a restored one is already on screen.
        if (restoredPicker == null) {
            materialDatePicker.show(getSupportFragmentManager(), "Checkin");
        }
    }
}
