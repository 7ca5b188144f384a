package com.torvovo.fittogether.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.CreateStoryPopupListener;
import com.torvovo.fittogether.widgets.CustomTextView;

/**
 * Shows the create-story popup and reports the tapped option to a CreateStoryPopupListener by
 * index: 0 text story, 1 gallery, 2 image, 3 video.
 */
public class CreateStoryPopupDialog {
    private AlertDialog alertDialog;

    public void showCreateStoryPopupDialog(Context context, View rootView, final CreateStoryPopupListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(true);

        // Used only for layout params; the dialog attaches the view itself.
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.create_story_popup, viewGroup, false);

        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        CustomTextView tvText = dialogView.findViewById(R.id.tvText);
        CustomTextView tvGallery = dialogView.findViewById(R.id.tvGallery);
        CustomTextView tvImage = dialogView.findViewById(R.id.tvImage);
        CustomTextView tvVideo = dialogView.findViewById(R.id.tvVideo);
        ImageView tvClose = dialogView.findViewById(R.id.tvClose);

        // The dialog closes before the listener runs, since an option may open another dialog.
        tvText.setOnClickListener(view -> select(listener, 0));
        tvGallery.setOnClickListener(view -> select(listener, 1));
        tvImage.setOnClickListener(view -> select(listener, 2));
        tvVideo.setOnClickListener(view -> select(listener, 3));

        // Close dismisses the dialog without notifying the listener.
        tvClose.setOnClickListener(view -> alertDialog.dismiss());
    }

    private void select(CreateStoryPopupListener listener, int option) {
        alertDialog.dismiss();
        listener.createStoryPopupSelection(option);
    }
}
