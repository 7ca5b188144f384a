/*
 * Supports picking and capturing media. It builds FileProvider Uris for new camera image and video
 * files in the app's files directory, copies content from a Uri into app storage, and resolves a
 * content Uri to a file path. It also registers a result launcher that previews a picked image in
 * an ImageView through Glide. The launcher callback is the only writer of mFile, which it sets
 * from the path of the image just shown. getImagePath and getVideoPath name their copies with
 * getTimeStamp, while the Uri builders use the current millisecond count.
 */
package com.torvovo.fittogether.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaPicker extends ComponentActivity {
    /**
     * File of the last image shown by the launcher callback; it stays unchanged when decoding
     * fails or the result is cancelled.
     */
    private File mFile;

    /**
     * MIME types for pick intents: the image type accepts any image subtype, while the video type
     * accepts only MP4.
     */
    public final String imageMediaType = "image/*";
    public final String videoMediaType = "video/mp4";

    public MediaPicker() {
    }


    /**
     * Resolves a content Uri to a file path using the DATA column of the first row. When the
     * resolver returns no cursor, no rows or no DATA column, the Uri's own path is returned instead.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String path;
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            try {
                // getColumnIndex returns -1 when the column is absent, which is why the index is
                // checked before reading.
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && index >= 0) {
                    path = cursor.getString(index);
                } else {
                    path = contentUri.getPath();
                }
            } finally {
                // Closing in finally releases the cursor even when getString throws.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Creates a new Uri for camera images
     *
     * @return uri
     */
    public Uri createImageUri(Context context) {

        // Only a name is built here; no file is created. A name like camera_image_<millis>.png
        // keeps separate calls apart. getUriForFile throws IllegalArgumentException unless the
        // authority string matches a declared FileProvider whose paths cover the files directory.
        File dataDir = new File(context.getFilesDir(), "camera_image_" + System.currentTimeMillis() + ".png");
        return FileProvider.getUriForFile(context, context.getString(R.string.authorities), dataDir);

    }

    /**
     * Creates a new Uri for camera videos
     *
     * @return uri
     */
    public Uri createVideoUri(Context context) {
        // Same as createImageUri, but with an .mp4 name.
        File dataDir = new File(context.getFilesDir(), "camera_video_" + System.currentTimeMillis() + ".mp4");
        return FileProvider.getUriForFile(context, context.getString(R.string.authorities), dataDir);
    }

    /**
     * AndroidX requires registerForActivityResult to be called before this activity reaches
     * STARTED, so the launcher must be obtained early in the lifecycle. A cancelled result, or one
     * with no data, finishes the activity.
     */
    public ActivityResultLauncher<Intent> getActivityResultLauncherForAndroid13(Context context, ImageView img) {
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {

                        Uri imageUri = result.getData().getData();
                        Bitmap bitmap = null;
                        try {
                            // Decoding the bitmap first checks that the Uri can be read as an
                            // image; an IOException is logged and leaves the view and mFile
                            // untouched.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                            if (bitmap != null) {
                                // Clearing first stops an earlier pending load from landing in the
                                // view after this one.
                                Glide.with(this)
                                        .clear(img);

                                Glide.with(this)
                                        .load(imageUri)
                                        .apply(GlideRequestOptions.profileImageOptions)
                                        .into(img);

                                img.setVisibility(View.VISIBLE);
                                // When the resolver gives no DATA column, this is the Uri's own
                                // path, which may not be a real file location.
                                String imagepath = getRealPathFromURI(imageUri, context);
                                mFile = new File(imagepath);
                            }

                        } catch (IOException e) {

                            Log.e("Error", e.toString());
                        }


                    } else {
                        finish();
                    }
                });
    }

    /**
     * Copies the content at the given Uri into a new image file in app storage
     *
     * @return the created file, or null if it could not be created
     */
    public File getImagePath(Context context, Uri link) {
        File file = null;
        try {
            // The name is camera_image followed by the yyyy.MM.dd.HH.mm.ss stamp. Two copies made
            // in the same second get the same name, and FileOutputStream truncates, so the second
            // overwrites the first.
            String fileName = "camera_image" + getTimeStamp() + ".png";
            File path = context.getFilesDir();
            file = new File(path, fileName);
            try (InputStream in = context.getContentResolver().openInputStream(link);
                 OutputStream out = new FileOutputStream(file)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream. Writing only len bytes keeps the stale tail of
                // the buffer out of the last chunk.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        } catch (Exception ex) {
            // Returns null on any failure, removing a partly written file.
            Log.d("file", ex.toString());
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        return file;
    }

    /**
     * Generates String that contains current date and time
     *
     * @return formatted date time String
     */
    public String getTimeStamp() {
        // A new formatter is created on every call, so no SimpleDateFormat instance is shared
        // between threads. It uses the default locale and time zone.
        return new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
    }

    /**
     * Mirrors getImagePath with an .mp4 name: it returns null on any failure and deletes a partly
     * written file.
     */
    public File getVideoPath(Context context, Uri uri) {
        File file = null;
        try {
            String fileName = "camera_video" + getTimeStamp() + ".mp4";
            File path = context.getFilesDir();
            file = new File(path, fileName);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        } catch (Exception ex) {
            Log.d("file", ex.toString());
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        return file;
    }

    public Boolean isAndroid11orHigher() {
        Boolean flag = false;
        // VERSION_CODES.R is API level 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            flag = true;
        }

        return flag;
    }

    public Boolean isAndroid13orHigher() {
        return false;
    }
}
