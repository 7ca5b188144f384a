package com.torvovo.fittogether.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton over three SharedPreferences files, split by value type: string, boolean
 * and integer.
 */
public class Utilities implements Constants {
    @SuppressLint("StaticFieldLeak")
    private static Utilities instance = null;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 222;
    private final String STRING_PREFERENCES = "StringPreferences";
    private final String BOOLEAN_PREFERENCES = "BooleanPreferences";
    private final String INTEGER_PREFERENCES = "IntegerPreferences";
    private final Context mContext;

    private Utilities(Context context) {
        mContext = context;
    }

    /*
     * This function is used to return the instance of the Utilities class
     */
    public static Utilities getInstance(Context context) {
        // The context from the first call is kept for the life of the process, and later contexts
        // are ignored. Passing the application context avoids holding an Activity.
        if (instance == null)
            instance = new Utilities(context);
        return instance;
    }




    //region ****** Save Locally user data after login *******
    public static void saveUserData(Context context, User user) {
        // Login state goes into the string and boolean files, which clearAllSharedPreferences
        // empties on logout. AppController.setUser keeps the in-memory copy.
        Utilities appUtil = Utilities.getInstance(context);
        appUtil.saveBooleanPreferences("isUserLogin", true);
        appUtil.saveBooleanPreferences("isSocialLogin", true);
        // Ids are stored as strings through Util.getAsString and read back with
        // getStringPreferences.
        appUtil.saveStringPreferences("userID", Util.getAsString(user.getId()));
        appUtil.saveStringPreferences("userType", Util.getAsString(user.getUserType()));
        appUtil.saveStringPreferences("fitbit_id", user.getFitId());
        AppController.setUser(user);
    }
    //endregion

    public boolean checkExternalStoragePermission(final Context context) {

        // Below API 23, READ_EXTERNAL_STORAGE is granted at install, so true is returned right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // After an earlier denial, an explanation is shown first, and the request is sent
                // only if the user taps yes.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // false means the permission is not granted yet. The outcome arrives in the
                // Activity's onRequestPermissionsResult with request code 222.
                return false;
            }
        }
        return true;
    }

    /**
     * This function is used before implementing the Logout. It clears all
     * possible shared preferences that saved in Android.
     */
    public void clearAllSharedPreferences() {
        // Only these three files are cleared, not other preference files
        // such as the AppPreferences file used by PreferencesUtil.
        SharedPreferences string = mContext.getSharedPreferences(STRING_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences integer = mContext.getSharedPreferences(INTEGER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences booleanShared = mContext.getSharedPreferences(BOOLEAN_PREFERENCES, Context.MODE_PRIVATE);
        // apply() clears memory at once and writes to disk in the background.
        string.edit().clear().apply();
        integer.edit().clear().apply();
        booleanShared.edit().clear().apply();
    }

    /**
     * This function is used to return the value of the key saved in Preferences.
     *
     * @param key: This variable is used to serve as a key to show the value.
     * @return: It returns the saved value. If the value is not saved, it will return false.
     */
    public boolean getBooleanPreferences(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(BOOLEAN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * This function is used to return the value of the key saved in Preferences.
     *
     * @param key: This variable is used to serve as a key to show the value.
     * @return: It returns the saved value. If the value is not saved, it will return 0.
     */
    public int getIntegerPreferences(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(INTEGER_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Parses a JSON array saved as a string preference into a List of clazz. Returns null when
     * nothing is stored or parsing throws.
     */
    public <T> List getListPreferences(String key, Class<T> clazz) {

        List list = null;

        try {

            Gson gson = new Gson();
            String json = getStringPreferences(key);
            // An empty string is the default from getStringPreferences, which means nothing was
            // saved under the key.
            if (!json.equals(""))

                list = gson.fromJson(json, $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz));

        } catch (Exception e) {

            Log.e("Error",e.toString());
        }


        return list;
    }

    /**
     * This function is used to return the value of the key saved in Preferences.
     *
     * @param key: This variable is used to serve as a key to show the value.
     * @return: It returns the saved value. If the value is not saved, it will return "".
     */
    public String getStringPreferences(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(STRING_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * This function converts a density-independent value to pixels.
     *
     * @param c  : context
     * @param dp : value in dp to be converted.
     * @return : converted value in pixels
     */
    public float pxFromDp(Context c, final float dp) {
        // For example, 16dp at density 2.0 gives 32px.
        final float scale = c.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * This function is used to save the boolean variable to Local Preferences
     *
     * @param key       : This variable is used to serve as a key to show the value.
     * @param _newValue : This variable stores the boolean value.
     */
    public void saveBooleanPreferences(String key, boolean _newValue) {
        // apply() writes to disk asynchronously, but an immediate read already sees the new value
        // in memory.
        SharedPreferences prefs = mContext.getSharedPreferences(BOOLEAN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, _newValue);
        editor.apply();
    }

    /**
     * This function is used to save the integer variable to Local Preferences
     *
     * @param key       : This variable is used to serve as a key to show the value.
     * @param _newValue : This variable stores the int value.
     */
    public void saveIntegerPreferences(String key, int _newValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(INTEGER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, _newValue);
        editor.apply();
    }

    /**
     * This function is used to save the string variable to Local Preferences
     *
     * @param key       : This variable is used to serve as a key to show the value.
     * @param _newValue : This variable stores the string value.
     */
    public void saveStringPreferences(String key, String _newValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(STRING_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, _newValue);
        editor.apply();
    }

}
