/*
 * Shows a non-cancelable chooser dialog built from the dialog_choose_app layout. It reports the
 * user's pick to a MediaPickerListener: result(1) for the camera row, result(2) for the gallery
 * row, or dismiss() when Cancel is pressed.
 */
package com.torvovo.fittogether.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.MediaPickerListener;

public class MediaPickerDialog {
    private AlertDialog alertDialog;

    public void showMediaPickerDialog(Context context, View view, final MediaPickerListener listener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Choose");

        // The content view serves only as the parent for layout parameters. Inflating with
        // attachToRoot false keeps the dialog view out of it.
        ViewGroup viewGroup = view.findViewById(android.R.id.content);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_choose_app, viewGroup, false);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            listener.dismiss();
        });
        // The field is assigned before the row click handlers run, so they can dismiss this
        // dialog.
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        LinearLayout lytCameraPick = dialogView.findViewById(R.id.lytCameraPick);
        LinearLayout lytGalleryPick = dialogView.findViewById(R.id.lytGalleryPick);

        lytCameraPick.setOnClickListener(v -> {
            // The listener is called before the dialog is dismissed, so it runs while the dialog
            // is still showing.
            listener.result(1);
            alertDialog.dismiss();
        });
        lytGalleryPick.setOnClickListener(v -> {
            listener.result(2);
            alertDialog.dismiss();
        });

    }
}
