/*
 * Shows a cancelable home menu dialog built from the home_popup layout and reports the tapped
 * option to a HomePopupListener as an index: create 0, fitspot 1, challenge 2, goal 3, event 4,
 * sync 5. Each option calls the listener first and then dismisses, while the close icon only
 * dismisses. The dialog is kept in a field so the click handlers can close it.
 */
package com.torvovo.fittogether.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.HomePopupListener;
import com.torvovo.fittogether.widgets.CustomTextView;

public class HomePopupDialog {
    /**
     * Replaced on each call. The click handlers read it at click time and dismiss whichever dialog
     * the latest call created.
     */
    private AlertDialog alertDialog;

    public void showHomePopupDialog(Context context, View rootView
            , final HomePopupListener listener) {
        CustomTextView tvCreate, tvFitspot, tvChallenge, tvGoal, tvEvent, tvSync;
        ImageView tvClose;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FilterCustomDialog);
        builder.setCancelable(true);

        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        // Passing the content view as parent with attachToRoot false gives the layout's root its
        // layout params without adding it there. The dialog takes the view through setView.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.home_popup, viewGroup, false);

        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        tvCreate = dialogView.findViewById(R.id.tvCreate);
        tvFitspot = dialogView.findViewById(R.id.tvFitspot);
        tvChallenge = dialogView.findViewById(R.id.tvChallenge);
        tvGoal = dialogView.findViewById(R.id.tvGoal);
        tvEvent = dialogView.findViewById(R.id.tvEvent);
        tvSync = dialogView.findViewById(R.id.tvSync);
        tvClose = dialogView.findViewById(R.id.tvClose);

        tvCreate.setOnClickListener(view -> {
            listener.homePopupSelection(0);
            alertDialog.dismiss();
        });

        tvFitspot.setOnClickListener(view -> {
            listener.homePopupSelection(1);
            alertDialog.dismiss();
        });

        tvChallenge.setOnClickListener(view -> {
            listener.homePopupSelection(2);
            alertDialog.dismiss();
        });

        tvGoal.setOnClickListener(view -> {
            listener.homePopupSelection(3);
            alertDialog.dismiss();
        });

        tvEvent.setOnClickListener(view -> {
            listener.homePopupSelection(4);
            alertDialog.dismiss();
        });

        tvSync.setOnClickListener(view -> {
            listener.homePopupSelection(5);
            alertDialog.dismiss();
        });

        tvClose.setOnClickListener(view -> alertDialog.dismiss());
    }
}
