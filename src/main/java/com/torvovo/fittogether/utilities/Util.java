package com.torvovo.fittogether.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.account.LoginActivity;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: validation, toasts and dialogs, navigation, the saved
 * user's data, dates and gym times, and image loading.
 */
public final class Util {

    /**
     * Plain substring check. Callers lower-case both sides first, so the check itself is exact.
     */
    public static boolean containsIgnoreCase(String text, String query) {
        return text != null && query != null && text.contains(query);
    }

    /**
     * Dismisses a dialog from loadingDialog if it is showing. A window that is already gone (the
     * activity finished while a request ran) is ignored.
     */
    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            Log.e("dismissDialog", e.toString());
        }
    }

    /**
     * Ids and user types are saved in preferences as text, for example 12 becomes "12".
     */
    public static String getAsString(int value) {
        return String.valueOf(value);
    }

    /**
     * Ids travel to the backend Base64-encoded (UTF-8, no line breaks): "42" gives "NDI=".
     */
    public static String base64Encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Intent for the Places autocomplete overlay, seeded with the view's current text. The caller
     * starts it with requestCode and reads the place in onActivityResult.
     */
    public static Intent getAutoCompleteSearchIntent(Context context, int requestCode, TextView view) {
        Places.initialize(context, "YOUR_PLACES_API_KEY");
        return new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, getPlacesFieldsList())
                .setInitialQuery(view.getText().toString())
                .build(context);
    }

    /**
     * Dates come as yyyy-MM-dd, optionally followed by a time: "1990-07-15" gives 15.
     */
    public static int getDayFromDate(String date) {
        return Integer.parseInt(date.split("[-T ]")[2]);
    }

    /**
     * Settings.Secure.ANDROID_ID, which stays the same for this app on this device.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The FCM token that DeviceManager saved under "deviceToken", or "" before registration.
     */
    public static String getDeviceToken() {
        return Utilities.getInstance(AppController.getContext()).getStringPreferences("deviceToken");
    }

    /**
     * The server's date of birth form, yyyy-MM-dd. month is 1-based: (1990, 7, 5) gives
     * "1990-07-05".
     */
    public static String getFormattedDateOfBirth(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * Gym times are shown and saved in 12-hour form, for example 18:30 gives "06:30 PM".
     */
    public static String getGymFormattedTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat("hh:mm a", Locale.US).format(calendar.getTime());
    }

    /**
     * Brings a server time, in 12-hour ("6:30 pm") or 24-hour ("18:30") form, to the form of
     * getGymFormattedTime(int, int). Empty stays empty, and text that is neither is kept as it is.
     */
    public static String getGymFormattedTime(String time) {
        if (TextUtils.isEmpty(time)) return "";
        for (String pattern : new String[]{"hh:mm a", "HH:mm"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                return new SimpleDateFormat("hh:mm a", Locale.US).format(format.parse(time.trim()));
            } catch (ParseException ignored) {
            }
        }
        return time;
    }

    /**
     * Device model and Android version, sent with the FCM token, for example
     * "Google Pixel 6, Android 14 (API 34)".
     */
    public static String getHardwareAndSoftwareInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Hour of day of a gym time from getGymFormattedTime: "06:30 PM" gives 18.
     */
    public static int getHoursIn24FormatFromSting(String time) {
        return getGymTime(time).get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Minute of a gym time, down to the picker's half hour: "06:45 PM" gives 30.
     */
    public static int getMinuteIn30FormatFromSting(String time) {
        return getGymTime(time).get(Calendar.MINUTE) / 30 * 30;
    }

    private static Calendar getGymTime(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("hh:mm a", Locale.US).parse(getGymFormattedTime(time)));
        } catch (ParseException e) {
            Log.e("getGymTime", e.toString());
        }
        return calendar;
    }

    /**
     * 0-based month, as the month wheel position: "1990-07-15" gives 6.
     */
    public static int getMonthFromDate(String date) {
        return Integer.parseInt(date.split("[-T ]")[1]) - 1;
    }

    /**
     * The place data every autocomplete search asks for.
     */
    public static List<Place.Field> getPlacesFieldsList() {
        return Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
    }

    /**
     * The Auth0 client secret, sent with the client id for a client_credentials token.
     */
    public static String getTokenKey() {
        return AppController.getContext().getString(R.string.client_secret);
    }

    /**
     * Works for EditText and TextView alike.
     */
    public static String getTrimmedText(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * Full name of the logged-in user, or "" when none is saved.
     */
    public static String getUserName() {
        User user = AppController.getUser_2();
        return user == null ? "" : user.getFullName();
    }

    /**
     * "1990-07-15" gives 1990.
     */
    public static int getYearFromDate(String date) {
        return Integer.parseInt(date.split("[-T ]")[0]);
    }

    /**
     * Hides the soft keyboard from the given view, or from the focused view when it is null.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) return;
        View target = view != null ? view : activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && target != null) imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static boolean isConnectingToInternet(Context context) {
        return NetworkUtil.isConnectingToInternet(context);
    }

    public static boolean isCoverPhotoExist(String coverImage) {
        return !TextUtils.isEmpty(coverImage);
    }

    public static boolean isProfilePhotoExist(User user) {
        return user != null && !TextUtils.isEmpty(user.getAvatar());
    }

    /**
     * The menu's check (MenuTabsFragment.checkMissingUserData) on the saved user: first and last
     * name for every type, and the date of birth for members (1).
     */
    public static boolean isUserDataMissing() {
        User user = AppController.getUser_2();
        if (user == null) return false;
        return TextUtils.isEmpty(user.getFirstName()) || TextUtils.isEmpty(user.getLastName())
                || (user.getUserType() == 1 && TextUtils.isEmpty(user.getDob()));
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidURL(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Shows the next wizard step in the host's main_fragment container. The state-loss commit
     * lets a step that finishes after a network reply still move on.
     */
    public static void launchSatUpWizards(FragmentActivity activity, Fragment fragment) {
        if (activity == null) return;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, fragment)
                .commitAllowingStateLoss();
    }

    public static void launchURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A spinner with no title that the user cannot cancel. The caller shows it when a request
     * starts and passes it to dismissDialog when the reply arrives.
     */
    public static Dialog loadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Forced logout: clears the saved session like the menu's logout (doNotShowAgain is kept and
     * onBoardSkip set) and opens login as a new task.
     */
    public static void logoutFromApp(Context context) {
        Utilities utility = Utilities.getInstance(context);
        boolean doNotShowAgain = utility.getBooleanPreferences("doNotShowAgain");
        utility.clearAllSharedPreferences();
        for (String key : new String[]{"userData", "userActionData", "userDetailData", "notificationList",
                "postsList", "conversationList", "suggestedFriendsList", "myFriendsList"}) {
            SnappyDBUtil.deleteObjectOrList(key);
        }
        AppController.clearData();
        utility.saveBooleanPreferences("onBoardSkip", true);
        utility.saveBooleanPreferences("doNotShowAgain", doNotShowAgain);

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Caches the friends list under "myFriendsList", where AppController.getMyFriendsList reads it.
     */
    public static void saveMyFriendsList(List<User> friends) {
        SnappyDBUtil.saveListData("myFriendsList", friends);
    }

    /**
     * Keeps the unread total from the last push under "iconBadgeCount". The launcher's own badge
     * comes from the posted notifications.
     */
    public static void setIconBadgeCount(Context context, int count) {
        Utilities.getInstance(context).saveIntegerPreferences("iconBadgeCount", count);
    }

    public static void setProfileImage(User user, ImageView imageView, Context context) {
        String avatar = user == null ? null : user.getAvatar();
        Glide.with(context)
                .load(avatar != null && avatar.startsWith("//") ? "https:" + avatar : avatar)
                .apply(GlideRequestOptions.profileImageOptions)
                .into(imageView);
    }

    /**
     * Writes the wizard's progress dots, one per step, and colours the dot of the current step.
     * Trainers have eight steps, members and gym managers seven.
     */
    public static void setSelectedDotColor(Context context, Wizards wizard, TextView tvDots) {
        String userType = Utilities.getInstance(context).getStringPreferences("userType");
        int steps = "2".equals(userType) ? 8 : 7;
        SpannableStringBuilder dots = new SpannableStringBuilder();
        for (int i = 0; i < steps; i++) {
            if (i > 0) dots.append(' ');
            dots.append('\u2022');
            if (i == wizard.getPosition()) {
                dots.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorWhite)),
                        dots.length() - 1, dots.length(), 0);
            }
        }
        tvDots.setText(dots);
    }

    public static void setWizardsProfileImage(User user, ImageView imageView, Context context) {
        String avatar = user == null ? null : user.getAvatar();
        Glide.with(context)
                .load(avatar != null && avatar.startsWith("//") ? "https:" + avatar : avatar)
                .apply(GlideRequestOptions.wizardsProfilePlaceHolderOptions)
                .into(imageView);
    }

    public static void showToastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * For callers without a context at hand; uses the application context.
     */
    public static void showToastMsg(String message) {
        showToastMsg(AppController.getContext(), message);
    }

    public static void startNewActivity(Context context, Activity activity) {
        startNewActivity(context, activity, null);
    }

    /**
     * Starts the activity of the given instance's class, with bundle as extras when not null.
     */
    public static void startNewActivity(Context context, Activity activity, Bundle bundle) {
        Intent intent = new Intent(context, activity.getClass());
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
