package com.torvovo.fittogether.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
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
import com.torvovo.fittogether.interfaces.FitbitDialogCallback;
import com.torvovo.fittogether.model.apiresponse.Creator;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.model.apiresponse.GetStoriesResponse;
import com.torvovo.fittogether.model.apiresponse.NotInvitedItem;
import com.torvovo.fittogether.model.apiresponse.StoriesAccount;
import com.torvovo.fittogether.model.appmodels.Timings;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.datamodel.UserActions;
import com.torvovo.fittogether.model.fitfeedsdata.Challenges;
import com.torvovo.fittogether.model.fitfeedsdata.Challengeto;
import com.torvovo.fittogether.model.fitfeedsdata.Comment;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.model.fitfeedsdata.GroupItem;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.fitspot.Comments;
import com.torvovo.fittogether.model.groups.Group;
import com.torvovo.fittogether.model.message.Conversation;
import com.torvovo.fittogether.model.notifications.NotificationsList;
import com.torvovo.fittogether.model.profileabout.UserReview;
import com.torvovo.fittogether.model.reply.AccountReply;
import com.torvovo.fittogether.model.search.KudosAndComments;
import com.torvovo.fittogether.model.search.Search;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.presentation.activities.AlbumListingActivity;
import com.torvovo.fittogether.presentation.activities.AttendingListActivity;
import com.torvovo.fittogether.presentation.activities.EventDetailActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewActivity;
import com.torvovo.fittogether.presentation.dashboard.SuggestedAppointmentsFragment;
import com.torvovo.fittogether.presentation.dashboard.SuggestedEventsFragment;
import com.torvovo.fittogether.presentation.dashboard.SuggestedFitspotFragment;
import com.torvovo.fittogether.presentation.dashboard.SuggestedTrainersFragment;
import com.torvovo.fittogether.presentation.fragments.EventDetailFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.FitspotProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.GroupProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: validation, toasts and dialogs, navigation, the saved
 * user's data, dates and gym times, and image loading.
 */
public final class Util {

    /**
     * Admin tools (the admin menu rows, the admin entry of a post's menu) are offered to the
     * accounts listed in Constants.adminEmails. The backend still checks the admin's email and
     * password on every admin action.
     */
    public static boolean checkAdminActions(Context context) {
        User user = AppController.getUser_2();
        if (user == null || TextUtils.isEmpty(user.getEmail())) return false;
        for (String email : Constants.adminEmails) {
            if (email.equalsIgnoreCase(user.getEmail().trim())) return true;
        }
        return false;
    }

    /**
     * Plain substring check. Callers lower-case both sides first, so the check itself is exact.
     */
    public static boolean containsIgnoreCase(String text, String query) {
        return text != null && query != null && text.contains(query);
    }

    /**
     * Mention suggestions: true when the joined names contain the typed query, in any letter case.
     */
    public static boolean containsIgnoreCaseSuggestions(String text, String query) {
        return text != null && query != null
                && text.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
    }

    /**
     * A time picked from the 12-hour time lists in the 24-hour form the server and the "HH:mm"
     * checks use: "06:30 PM" gives "18:30", and the lists' "6:30pm" too. Text that is not a time
     * (a "Start Time" hint) is returned as it is.
     */
    public static String convert12To24(String time) {
        if (TextUtils.isEmpty(time)) return "";
        for (String pattern : new String[]{"hh:mm a", "hh:mma"}) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(time.trim());
                return new SimpleDateFormat("HH:mm", Locale.US).format(date);
            } catch (ParseException ignored) {
            }
        }
        return time;
    }

    /**
     * Fitbit steps and calories arrive as text. Shown as whole numbers with thousands separators:
     * "12345" gives "12,345". Empty or unreadable counts show "0".
     */
    public static String convertToCount(String count) {
        return NumberFormat.getIntegerInstance(Locale.US).format(Math.round(parseCount(count)));
    }

    /**
     * Fitbit distances arrive as text. Shown with at most two decimals: "3.14159" gives "3.14" and
     * "5" gives "5". Empty or unreadable counts show "0".
     */
    public static String convertToMilesCount(String count) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        return format.format(parseCount(count));
    }

    private static double parseCount(String count) {
        if (TextUtils.isEmpty(count)) return 0;
        try {
            return Double.parseDouble(count.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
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
     * The web links in a text (those starting with http://, https:// or www.), in the order they
     * appear. Empty for null or text without links.
     */
    public static List<String> extractLinksList(String text) {
        List<String> links = new ArrayList<>();
        if (TextUtils.isEmpty(text)) return links;
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String link = matcher.group();
            if (link.matches("(?i)^(https?://|www\\.).*")) links.add(link);
        }
        return links;
    }

    /**
     * Mention suggestions matching what was typed after "@": first name, last name and user name
     * are joined and searched in any letter case.
     */
    public static List<User> filter(List<User> users, String query) {
        List<User> filtered = new ArrayList<>();
        if (users == null || query == null) return filtered;
        for (User user : users) {
            if (user == null) continue;
            String name = (user.getFirstName() == null ? "" : user.getFirstName())
                    + (user.getLastName() == null ? "" : user.getLastName())
                    + (user.getUserName() == null ? "" : user.getUserName());
            if (containsIgnoreCaseSuggestions(name, query)) filtered.add(user);
        }
        return filtered;
    }

    /**
     * Dates are shown month first: (7, 5, 2024, "-") gives "07-05-2024". month is 1-based.
     */
    public static String getAmericanDate(int month, int day, int year, String separator) {
        return String.format(Locale.US, "%02d%s%02d%s%04d", month, separator, day, separator, year);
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
     * A calendar day, given as Date.toString(), in the server's event date form: "Fri Jul 05
     * 00:00:00 GMT 2024" gives "2024-07-05". Text that cannot be read gives "".
     */
    public static String getCalendarDateFromString(String date) {
        return formatCalendarDate(date, "yyyy-MM-dd");
    }

    private static String formatCalendarDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            Date parsed = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date);
            return new SimpleDateFormat(pattern, Locale.US).format(parsed);
        } catch (ParseException e) {
            Log.e("formatCalendarDate", e.toString());
            return "";
        }
    }

    /**
     * The calendar's month heading for today, for example "July 2024".
     */
    public static String getCalendarMonthYear() {
        return new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date());
    }

    /**
     * The calendar's month heading for a day given as Date.toString(): "Fri Jul 05 00:00:00 GMT
     * 2024" gives "July 2024".
     */
    public static String getCalendarMonthYearFromString(String date) {
        return formatCalendarDate(date, "MMMM yyyy");
    }

    /**
     * The day badge of an event or appointment row, day over month: "2024-07-05" gives "05\nJul".
     * A date that cannot be read is shown as it came.
     */
    public static String getChatBubbleDateFormat(String date) {
        Date parsed = parseServerDate(date);
        if (parsed == null) return date == null ? "" : date;
        return new SimpleDateFormat("dd'\n'MMM", Locale.US).format(parsed);
    }

    /**
     * Whole days from fromDate to toDate, both read with format: 10th to 12th gives 2. Dates that
     * cannot be read give 0.
     */
    public static long getDateDiff(SimpleDateFormat format, String fromDate, String toDate) {
        try {
            long diff = format.parse(toDate).getTime() - format.parse(fromDate).getTime();
            return TimeUnit.MILLISECONDS.toDays(diff);
        } catch (Exception e) {
            Log.e("getDateDiff", e.toString());
            return 0;
        }
    }

    /**
     * The time from startDate to endDate (both "yyyy-MM-ddTHH:mm", seconds and zone optional) in
     * the given unit, rounded down: 10:00 to 12:30 gives 2 hours. Unreadable dates give 0.
     */
    public static long getDateDiffHour(String endDate, String startDate, TimeUnit unit) {
        return unit.convert(getDateDiffMillis(endDate, startDate), TimeUnit.MILLISECONDS);
    }

    /**
     * The minutes left over after the whole hours of getDateDiffHour: 10:00 to 12:30 gives 30.
     */
    public static long getDateDiffMin(String endDate, String startDate) {
        return TimeUnit.MILLISECONDS.toMinutes(getDateDiffMillis(endDate, startDate)) % 60;
    }

    private static long getDateDiffMillis(String endDate, String startDate) {
        // Both ends are read in the same zone, whether or not they carry a "Z".
        Date end = parseServerDate(endDate, false);
        Date start = parseServerDate(startDate, false);
        if (end == null || start == null) return 0;
        return end.getTime() - start.getTime();
    }

    /**
     * A server timestamp as a date for display: "2024-07-05T10:15:00.000Z" gives "Jul 05, 2024".
     * Text that cannot be read is shown as it came.
     */
    public static String getDateFromString(String date) {
        Date parsed = parseServerDate(date);
        if (parsed == null) return date == null ? "" : date;
        return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(parsed);
    }

    /**
     * Today's opening hours of a gym, "start - end" in the form of getGymFormattedTime, for
     * example "06:00 AM - 10:00 PM". Without hours for today (or without timings) it is " - ".
     */
    public static String getDay(Timings timings) {
        if (timings == null) return " - ";
        String start;
        String end;
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                start = timings.getMondayStart();
                end = timings.getMondayEnd();
                break;
            case Calendar.TUESDAY:
                start = timings.getTuesdayStart();
                end = timings.getTuesdayEnd();
                break;
            case Calendar.WEDNESDAY:
                start = timings.getWednesdayStart();
                end = timings.getWednesdayEnd();
                break;
            case Calendar.THURSDAY:
                start = timings.getThrusdayStart();
                end = timings.getThrusdayEnd();
                break;
            case Calendar.FRIDAY:
                start = timings.getFridayStart();
                end = timings.getFridayEnd();
                break;
            case Calendar.SATURDAY:
                start = timings.getSaturdayStart();
                end = timings.getSaturdayEnd();
                break;
            default:
                start = timings.getSundayStart();
                end = timings.getSundayEnd();
                break;
        }
        return getGymFormattedTime(start) + " - " + getGymFormattedTime(end);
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
     * Day and short month of an event date, joined by "-" for the date badge: "2024-03-12" (or
     * "12-03-2024") gives "12-Mar". A date that cannot be read gives "".
     */
    public static String getEventDateFromString(String date) {
        if (TextUtils.isEmpty(date)) return "";
        String pattern = date.trim().matches("\\d{4}-.*") ? "yyyy-MM-dd" : "dd-MM-yyyy";
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date.trim());
            return new SimpleDateFormat("dd-MMM", Locale.US).format(parsed);
        } catch (ParseException e) {
            Log.e("getEventDateFromString", e.toString());
            return "";
        }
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
     * Brings a server time, in 12-hour ("6:30 pm", or "6:30pm" as the time lists write it) or
     * 24-hour ("18:30") form, to the form of getGymFormattedTime(int, int). Empty stays empty, and
     * text that is neither is kept as it is.
     */
    public static String getGymFormattedTime(String time) {
        if (TextUtils.isEmpty(time)) return "";
        for (String pattern : new String[]{"hh:mm a", "hh:mma", "HH:mm"}) {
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
     * A server timestamp in epoch milliseconds, for "time ago" texts. A missing or unreadable
     * time counts as now.
     */
    public static long getMessageDateTimeFromString(String date) {
        Date parsed = parseServerDate(date);
        return parsed == null ? System.currentTimeMillis() : parsed.getTime();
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
     * The day after a yyyy-MM-dd date: "2024-02-28" gives "2024-02-29". Unreadable text is
     * returned as it is.
     */
    public static String getNextDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            Log.e("getNextDate", e.toString());
            return date;
        }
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
     * The admin credentials saved with "remember me" for the signed-in account; with none saved,
     * empty ones of that account (no email or password), on which the admin dialogs set what the
     * admin typed.
     */
    public static UserActions getUserActionData(Context context) {
        UserActions actions = SnappyDBUtil.getObject("userActionData", UserActions.class);
        String fitId = Utilities.getInstance(context).getStringPreferences("fitbit_id");
        if (actions != null && TextUtils.equals(actions.getFitId(), fitId)) return actions;
        UserActions none = new UserActions();
        none.setFitId(fitId);
        return none;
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

    /**
     * For callers holding only a context: the soft keyboard is hidden from the given view.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context, view);
            return;
        }
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the soft keyboard that typing into view brought up.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    /**
     * A screen's own toolbar: white title and back arrow. The arrow goes back as the back key
     * does.
     */
    public static void initToolBarBackAction(Toolbar toolbar, String title, final FragmentActivity activity) {
        if (toolbar == null) return;
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(ContextCompat.getColor(toolbar.getContext(), R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) activity.onBackPressed();
            }
        });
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
     * True when endTime comes after startTime; equal times are not after.
     */
    public static boolean isTimeAfter(Date startTime, Date endTime) {
        return startTime != null && endTime != null && endTime.after(startTime);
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

    /**
     * Media paths come scheme-relative ("//host/file.jpg"). True for a path that, given https,
     * is a web address; false for null, "" and other text.
     */
    public static boolean isValidLink(String link) {
        if (TextUtils.isEmpty(link)) return false;
        String url = link.trim();
        return isValidURL(url.startsWith("//") ? "https:" + url : url);
    }

    public static boolean isValidURL(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * A video post plays in the app when its video is an uploaded file. A YouTube link (or no
     * valid link) is shown as a link post instead.
     */
    public static boolean isValidVideoLink(String link) {
        return isValidLink(link) && !isYoutubeUrl(link);
    }

    /**
     * True for links to a video: YouTube or Vimeo pages and common video files.
     */
    public static boolean isVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String lower = url.toLowerCase(Locale.US);
        return isYoutubeUrl(url) || lower.contains("vimeo.com/")
                || lower.matches(".*\\.(mp4|m4v|mov|3gp|webm|mkv|m3u8)(\\?.*)?$");
    }

    /**
     * True for youtube.com (www., m.) and youtu.be links.
     */
    public static boolean isYoutubeUrl(String url) {
        return !TextUtils.isEmpty(url) && YOUTUBE_URL.matcher(url.trim()).find();
    }

    private static final Pattern YOUTUBE_URL =
            Pattern.compile("^(https?://)?((www|m)\\.)?(youtube\\.com|youtu\\.be)/", Pattern.CASE_INSENSITIVE);

    /**
     * An album reached through a link: AlbumListingActivity with the album's KudosAndComments under
     * "postItems", built as a tapped album picture builds it. fromHashTag tells that the hashtag
     * screen asks rather than MainActivity; either way the album is started for request 401 from
     * the calling activity, so a profile picked in its comments travels back up to MainActivity.
     */
    public static void launchAlbumProfile(Context context, PostsItem item, int position, boolean fromHashTag) {
        if (item == null || item.getPost() == null || context == null) return;
        KudosAndComments model = new KudosAndComments();
        model.setPostId(item.getPost().getId());
        model.setAccountId(item.getPost().getAccountId());
        model.setAlbumImagesList(item.getAlbumImagesList());
        model.setKudo(item.isKudo());
        model.setKudosCount(item.getKudosCount());
        model.setCommentCount(item.getCommentCount());
        model.setPosition(position);
        Intent intent = new Intent(context, AlbumListingActivity.class);
        intent.putExtra("postItems", model);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 401);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The people attending an event, in AttendingListActivity ("eventId", "isCreator"); the
     * event's creator may also remove invitees there.
     */
    public static void launchAttendingList(Context context, int eventId, boolean isCreator) {
        if (context == null) return;
        Intent intent = new Intent(context, AttendingListActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("isCreator", isCreator);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens an event's detail (EventDetailFragment, argument "eventId") inside MainActivity.
     */
    public static void launchEventDetail(Context context, Integer eventId) {
        if (eventId == null || !(context instanceof MainActivity)) return;
        Bundle bundle = new Bundle();
        bundle.putInt("eventId", eventId);
        ((MainActivity) context).launchFragmentWithBackStack(bundle, new EventDetailFragment());
    }

    /**
     * Event detail from a feed row: EventDetailActivity ("eventId", "position") started for request
     * 401, so a tapped host's profile comes back to MainActivity; joining or leaving is reported
     * back to the feed with the row position.
     */
    public static void launchEventDetailForResult(Context context, Integer eventId, int position) {
        if (eventId == null || context == null) return;
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("eventId", eventId.intValue());
        intent.putExtra("position", position);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 401);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens the fitspot's profile inside MainActivity. The bundle is the one every fitspot link
     * builds: the fitspot id under "userId", the viewer's user type and the title under
     * "userNmae".
     */
    public static void launchFitspotProfile(Context context, Fitspot fitspot) {
        if (fitspot == null || !(context instanceof MainActivity)) return;
        Bundle bundle = new Bundle();
        bundle.putString("userId", "" + fitspot.getId());
        bundle.putString("userType", Utilities.getInstance(context).getStringPreferences("userType"));
        bundle.putString("userNmae", fitspot.getTitle());
        ((MainActivity) context).launchFragmentWithBackStack(bundle, new FitspotProfileTabsFragment());
    }

    /**
     * Shows fragment in the host's main_fragment container in place of the current screen,
     * without a back stack entry.
     */
    public static void launchFragmentWithoutBackStack(Fragment fragment, FragmentActivity activity) {
        if (activity == null) return;
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).launchFragmentWithoutBackStack(fragment);
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, fragment)
                .commit();
    }

    /**
     * Turn-by-turn directions in Google Maps to [latitude, longitude]; without the Maps app the
     * place opens in any map app. A location without both values is ignored.
     */
    public static void launchGoogleNavigation(Context context, List<Double> location) {
        if (location == null || location.size() < 2 || location.get(0) == null || location.get(1) == null) return;
        String latLng = location.get(0) + "," + location.get(1);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latLng));
        intent.setPackage("com.google.android.apps.maps");
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng));
            if (!(context instanceof Activity)) mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(mapIntent);
            } catch (ActivityNotFoundException e1) {
                showToastMsg(context, "No map app found");
            }
        }
    }

    /**
     * Opens a group's profile inside MainActivity. The bundle is the one the group list builds:
     * the group id under "userId", the viewer's user type and the group's name under "userNmae".
     */
    public static void launchGroupProfile(Context context, GroupItem group) {
        if (group == null || group.getId() == null || !(context instanceof MainActivity)) return;
        Bundle bundle = new Bundle();
        bundle.putString("userId", "" + group.getId());
        bundle.putString("userType", Utilities.getInstance(context).getStringPreferences("userType"));
        bundle.putString("userNmae", group.getTitle());
        ((MainActivity) context).launchFragmentWithBackStack(bundle, new GroupProfileTabsFragment());
    }

    /**
     * Opens a user's profile: inside MainActivity, ProfileTabsFragment for the signed-in user and
     * UserProfileTabsFragment for anyone else, with the bundle every profile link builds
     * ("userId", "userType", "userNmae" = first + " " + last). A screen opened over MainActivity
     * (the hashtag feed, comments) hands the same bundle back as its result and closes, as a
     * tapped name does there; MainActivity then opens the profile. A null user is ignored.
     */
    public static void launchProfile(Context context, User user) {
        if (user == null) return;
        launchProfile(context, "" + user.getId(), "" + user.getUserType(), user.getFirstName(), user.getLastName());
    }

    public static void launchProfile(Context context, UserInfo user) {
        if (user == null) return;
        launchProfile(context, user.getId(), "" + user.getUserType(), user.getFirstName(), user.getLastName());
    }

    public static void launchProfile(Context context, Challengeto user) {
        if (user == null) return;
        launchProfile(context, user.getId(), user.getUserType() == null ? "" : "" + user.getUserType(),
                user.getFirstName(), user.getLastName());
    }

    public static void launchProfile(Context context, UserReview user) {
        if (user == null) return;
        launchProfile(context, user.getId() == null ? "" : "" + user.getId(), "" + user.getUserType(),
                user.getFirstName(), user.getLastName());
    }

    public static void launchProfile(Context context, Creator user) {
        if (user == null) return;
        launchProfile(context, user.getId(), "" + user.getUserType(), user.getFirstName(), user.getLastName());
    }

    private static void launchProfile(Context context, String userId, String userType, String firstName, String lastName) {
        if (TextUtils.isEmpty(userId) || context == null) return;
        Bundle bundle = getProfileBundle(userId, userType, firstName, lastName);

        if (context instanceof MainActivity) {
            String signedInUserId = Utilities.getInstance(context).getStringPreferences("userID");
            Fragment fragment = userId.equals(signedInUserId) ? new ProfileTabsFragment() : new UserProfileTabsFragment();
            ((MainActivity) context).launchFragmentWithBackStack(bundle, fragment);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
            activity.finish();
        }
    }

    private static Bundle getProfileBundle(String userId, String userType, String firstName, String lastName) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userType", userType);
        bundle.putString("userNmae", (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName));
        return bundle;
    }

    /**
     * A class member tapped in ManageClassesActivity, which MainActivity starts for request 401:
     * the profile bundle goes back as the screen's result and the screen closes, and MainActivity
     * opens the profile.
     */
    public static void launchProfileFromManageClasses(Context context, UserInfo user) {
        if (user == null || TextUtils.isEmpty(user.getId()) || !(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        Bundle bundle = getProfileBundle(user.getId(), "" + user.getUserType(), user.getFirstName(), user.getLastName());
        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        activity.finish();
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
     * Opens a link in the browser; a link without a scheme gets http://.
     */
    public static void openURL(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        String link = url.trim();
        if (link.startsWith("//")) link = "https:" + link;
        else if (!link.matches("(?i)^[a-z][a-z0-9+.-]*:.*")) link = "http://" + link;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToastMsg(context, "No app found to open this link");
        }
    }

    /**
     * After the signed-in user's data changed: the menu header (name and photo), when the menu is
     * on screen, shows the saved user again. A menu built later reads the saved user itself.
     */
    public static void refreshNavigationView(FragmentActivity activity) {
        User user = AppController.getUser_2();
        if (activity == null || user == null || activity.findViewById(R.id.tvLogout) == null) return;
        TextView tvName = activity.findViewById(R.id.tvName);
        ImageView ivUserImage = activity.findViewById(R.id.ivUserImage);
        if (tvName != null) tvName.setText(user.getFullName());
        if (ivUserImage != null) setProfileImage(user, ivUserImage, activity);
    }

    /**
     * Drops the last count characters: ("06:30 PM", 2) gives "06:30 ". Shorter text gives "".
     */
    public static String removeLastChars(String text, int count) {
        if (text == null || text.length() <= count) return "";
        return text.substring(0, text.length() - count);
    }

    /**
     * Text is rendered with Html.fromHtml, which folds line breaks into spaces, so each line break
     * becomes "<br>". Null gives "".
     */
    public static String replaceNewLine(String text) {
        if (text == null) return "";
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * The time of day of a "yyyy-MM-ddTHH:mm" date (seconds and zone may follow), as "HH:mm":
     * "2024-07-05T18:30:00.000Z" gives "18:30", and the unpadded "2024-07-05T9:0:00.000Z" that the
     * calendar builds gives "09:00". Text without a time gives "".
     */
    public static String returnDate(String date) {
        if (date == null) return "";
        Matcher matcher = Pattern.compile("T(\\d{1,2}):(\\d{1,2})").matcher(date);
        if (!matcher.find()) return "";
        return String.format(Locale.US, "%02d:%02d", Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
    }

    /**
     * Caches the friends list under "myFriendsList", where AppController.getMyFriendsList reads it.
     */
    public static void saveMyFriendsList(List<User> friends) {
        SnappyDBUtil.saveListData("myFriendsList", friends);
    }

    /**
     * Remembers the admin credentials for the signed-in account (with its fitbit_id), so later
     * admin actions do not ask again; logout forgets them. Returns the saved credentials.
     */
    public static UserActions saveUserActionData(Context context, String email, String password) {
        UserActions actions = new UserActions();
        actions.setFitId(Utilities.getInstance(context).getStringPreferences("fitbit_id"));
        actions.setEmail(email);
        actions.setPassword(password);
        SnappyDBUtil.saveObject("userActionData", actions);
        return actions;
    }

    /**
     * The challenger's photo on a challenge card.
     */
    public static void setChallengeImage(UserInfo user, ImageView imageView, Context context) {
        setProfileImage(user, imageView, context);
    }

    /**
     * An event's cover picture; scheme-relative paths are loaded over https.
     */
    public static void setEventDetailPageImage(String imageUrl, ImageView imageView, Context context) {
        Glide.with(context)
                .load(getImageUrl(imageUrl))
                .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                .into(imageView);
    }

    /**
     * The messages top tab (an action view of menu_badge_item): its icon, marked while the inbox
     * is on screen, and the unread count, hidden at 0.
     */
    public static void setMessageBadge(View actionView, boolean selected, int count) {
        setMenuBadge(actionView, selected ? R.drawable.ic_message_icon_selected : R.drawable.ic_message_icon, count);
    }

    /**
     * The notifications top tab, as setMessageBadge.
     */
    public static void setNotificaionBadge(View actionView, boolean selected, int count) {
        setMenuBadge(actionView, selected ? R.drawable.ic_sm_notification_green : R.drawable.ic_sm_notification, count);
    }

    private static void setMenuBadge(View actionView, int icon, int count) {
        if (actionView == null) return;
        ((ImageView) actionView.findViewById(R.id.ivMenuIcon)).setImageResource(icon);
        TextView tvBadgeCount = actionView.findViewById(R.id.tvBadgeCount);
        tvBadgeCount.setText(count > 99 ? "99+" : String.valueOf(count));
        tvBadgeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the mail app on a feedback mail to the support address, with the device and Android
     * version in its body.
     */
    public static void feedbackEmail(FragmentActivity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.str_feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.str_feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + getHardwareAndSoftwareInfo(activity));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToastMsg(activity, "No app found to send an e-mail");
        }
    }

    /**
     * The inverse of base64Encode, for ids the server sends Base64-encoded: "NDI=" gives "42".
     */
    public static String base64Decode(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * "See" on a notification about something on the sender's profile (an approved appointment):
     * opens the profile as launchProfile does, on the tab at tabPosition (5 is Appointments for
     * members and trainers), with detail under "createAt", which that tab matches against its
     * items ("" for none).
     */
    public static void seeNotificationDetail(Context context, User user, int tabPosition, String detail) {
        if (user == null || !(context instanceof MainActivity)) return;
        String userId = "" + user.getId();
        Bundle bundle = getProfileBundle(userId, "" + user.getUserType(), user.getFirstName(), user.getLastName());
        bundle.putInt("tabPosition", tabPosition);
        bundle.putString("createAt", detail);
        String signedInUserId = Utilities.getInstance(context).getStringPreferences("userID");
        Fragment fragment = userId.equals(signedInUserId) ? new ProfileTabsFragment() : new UserProfileTabsFragment();
        ((MainActivity) context).launchFragmentWithBackStack(bundle, fragment);
    }

    /**
     * Caches the first page of notifications under "notificationList", where
     * AppController.getNotificationsLists reads it.
     */
    public static void saveNotificationsList(List<NotificationsList> notifications) {
        SnappyDBUtil.saveListData("notificationList", notifications);
    }

    /**
     * Caches the suggested friends under "suggestedFriendsList", where
     * AppController.getSuggestedFriendsList reads it.
     */
    public static void saveSuggestedFriendsList(List<UserInfo> suggestedFriends) {
        SnappyDBUtil.saveListData("suggestedFriendsList", suggestedFriends);
    }

    /**
     * Caches the inbox's conversations under "conversationList", where
     * AppController.getConversationList reads it.
     */
    public static void saveConversationList(List<Conversation> conversations) {
        SnappyDBUtil.saveListData("conversationList", conversations);
    }

    /**
     * The toolbar of a screen opened from the top menu (friends, inbox, notifications): white
     * title and back arrow. The screen sets what the arrow does (MainActivity.logoClicked).
     */
    public static void initToolBarBackForTopMenu(Toolbar toolbar, String title, Activity activity) {
        if (toolbar == null) return;
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
    }

    /**
     * A search result's (a user's) avatar, as setProfileImage(User, ...).
     */
    public static void setProfileImage(Search search, ImageView imageView, Context context) {
        loadProfileImage(search == null ? null : search.getAvatar(), imageView, context);
    }

    /**
     * Removes every notification the app has posted, as the user leaves (logout, account deleted
     * or disabled).
     */
    public static void clearAllNotification(FragmentActivity activity) {
        NotificationManagerCompat.from(activity).cancelAll();
    }

    /**
     * Today as the backend's date form, yyyy-MM-dd: the gym dashboard's check-in and
     * trainers-working dates and the classes' date filter, for example "2024-07-05".
     */
    public static String getDateTime() {
        return getDateTimeFromToday(0);
    }

    /**
     * The day before today, in the form of getDateTime: "2024-07-04" on July 5th.
     */
    public static String getYesterdayDateTime() {
        return getDateTimeFromToday(-1);
    }

    /**
     * The day after today, in the form of getDateTime: "2024-07-06" on July 5th.
     */
    public static String getTomorrowDateTime() {
        return getDateTimeFromToday(1);
    }

    private static String getDateTimeFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Today in the form of an appointment's date_format, yyyy-MM-dd, so the calendar can match
     * today's appointments by text.
     */
    public static String getCalendarCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * A day the Material date picker returned (UTC midnight, in milliseconds) in the form of
     * getDateTime: 1720137600000 gives "2024-07-05". A null time gives "".
     */
    public static String getDateFromMilliSeconds(Long milliSeconds) {
        if (milliSeconds == null) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(milliSeconds));
    }

    /**
     * A picked day in the backend's year-first form; month is 1-based: (7, 5, 2024, "-") gives
     * "2024-07-05".
     */
    public static String getSimpleDate(int month, int day, int year, String separator) {
        return String.format(Locale.US, "%04d%s%02d%s%02d", year, separator, month, separator, day);
    }

    /**
     * The label of a yyyy-MM-dd day (day and month may come unpadded): "2024-07-05" gives
     * "Fri, Jul 05". Text that cannot be read is shown as it came.
     */
    public static String getDayOfMonthFromDate(String date) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim());
            return new SimpleDateFormat("EEE, MMM dd", Locale.US).format(parsed);
        } catch (ParseException e) {
            Log.e("getDayOfMonthFromDate", e.toString());
            return date;
        }
    }

    /**
     * The dashboard's "view more" of a section, opened inside MainActivity with a back stack
     * entry: 1 appointments, 2 events, 3 suggested trainers, 4 suggested fitspots. Any other
     * value, or another host, does nothing.
     */
    public static void viewMore(FragmentActivity activity, int section) {
        if (!(activity instanceof MainActivity)) return;
        Fragment fragment;
        switch (section) {
            case 1:
                fragment = new SuggestedAppointmentsFragment();
                break;
            case 2:
                fragment = new SuggestedEventsFragment();
                break;
            case 3:
                fragment = new SuggestedTrainersFragment();
                break;
            case 4:
                fragment = new SuggestedFitspotFragment();
                break;
            default:
                return;
        }
        ((MainActivity) activity).launchFragmentWithBackStack(new Bundle(), fragment);
    }

    /**
     * The shared toolbar of a screen opened from the menu or the home feed's filters: white title
     * and the logo, which goes back to the home tabs (MainActivity.logoClicked).
     */
    public static void initToolBar(Toolbar toolbar, String title, final FragmentActivity activity) {
        if (toolbar == null) return;
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(ContextCompat.getColor(toolbar.getContext(), R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_logo_tool_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof MainActivity) ((MainActivity) activity).logoClicked();
            }
        });
    }

    /**
     * The story strip's own tile while the user has no story: their avatar, else their picture.
     */
    public static void setStoryProfileImage(User user, ImageView imageView, Context context) {
        String picture = user == null ? null
                : !TextUtils.isEmpty(user.getAvatar()) ? user.getAvatar() : user.getPic();
        Glide.with(context)
                .load(getImageUrl(picture))
                .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                .into(imageView);
    }

    /**
     * A story owner's photo in the story strip: the avatar, or the picture when the account has
     * none (as the story viewer picks it).
     */
    public static void setProfileImage(StoriesAccount account, ImageView imageView, Context context) {
        String picture = account == null ? null
                : !TextUtils.isEmpty(account.getAvatar()) ? account.getAvatar() : account.getPic();
        loadProfileImage(picture, imageView, context);
    }

    /**
     * A story owner's profile. The story account carries no user type, so the profile opens as a
     * member's ("1"), the profile screen's own default.
     */
    public static void launchProfile(Context context, StoriesAccount user) {
        if (user == null) return;
        launchProfile(context, "" + user.getId(), "1", user.getFirstName(), user.getLastName());
    }

    /**
     * Caches the unfiltered home feed's first page under "postsList", where
     * AppController.getPostsItemList reads it.
     */
    public static void savePostsList(List<PostsItem> posts) {
        SnappyDBUtil.saveListData("postsList", posts);
    }

    /**
     * Caches the story strip's first page (the response as received) under "storiesObject", where
     * AppController.getStoriesObject reads it.
     */
    public static void saveStoriesObject(GetStoriesResponse stories) {
        SnappyDBUtil.saveObject("storiesObject", stories);
    }

    /**
     * Caches the user's own groups under "myGroupsList", where AppController.getMyGroupsList reads
     * them.
     */
    public static void saveMyGroupsList(List<Group> groups) {
        SnappyDBUtil.saveListData("myGroupsList", groups);
    }

    /**
     * Caches the public groups under "groupsList", where AppController.getGroupsList reads them.
     */
    public static void saveGroupsList(List<Group> groups) {
        SnappyDBUtil.saveListData("groupsList", groups);
    }

    /**
     * Shows or hides the home feed's filter row (R.id.rcFilterView) when it is on screen. Screens
     * such as the profiles hide it while they show.
     */
    public static void setFilterVisibality(FragmentActivity activity, boolean visible) {
        if (activity == null) return;
        View filterView = activity.findViewById(R.id.rcFilterView);
        if (filterView != null) filterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the unread total from the last push under "iconBadgeCount". The launcher's own badge
     * comes from the posted notifications.
     */
    public static void setIconBadgeCount(Context context, int count) {
        Utilities.getInstance(context).saveIntegerPreferences("iconBadgeCount", count);
    }

    /**
     * The winner badge on the creator's side of a multi-user challenge: visible when the creator
     * won, otherwise invisible (the participants' badges are set by their own list).
     */
    public static void setMultiChallengeWinner(TextView tvWinner, PostsItem item) {
        String winnerId = getChallengeWinnerId(item);
        UserInfo creator = item == null ? null : item.getUser();
        boolean creatorWon = winnerId != null && creator != null && winnerId.equalsIgnoreCase(creator.getId());
        tvWinner.setVisibility(creatorWon ? View.VISIBLE : View.INVISIBLE);
    }

    private static String getChallengeWinnerId(PostsItem item) {
        Challenges challenges = item == null ? null : item.getChallenges();
        if (challenges == null || TextUtils.isEmpty(challenges.getWinnerId())) return null;
        return challenges.getWinnerId().trim();
    }

    public static void setProfileImage(User user, ImageView imageView, Context context) {
        String avatar = user == null ? null : user.getAvatar();
        Glide.with(context)
                .load(avatar != null && avatar.startsWith("//") ? "https:" + avatar : avatar)
                .apply(GlideRequestOptions.profileImageOptions)
                .into(imageView);
    }

    public static void setProfileImage(UserInfo user, ImageView imageView, Context context) {
        loadProfileImage(user == null ? null : user.getAvatar(), imageView, context);
    }

    public static void setProfileImage(Challengeto user, ImageView imageView, Context context) {
        loadProfileImage(user == null ? null : user.getAvatar(), imageView, context);
    }

    public static void setProfileImage(Comment comment, ImageView imageView, Context context) {
        loadProfileImage(comment == null ? null : comment.getAvatar(), imageView, context);
    }

    public static void setProfileImage(Comments comment, ImageView imageView, Context context) {
        loadProfileImage(comment == null ? null : comment.getAvatar(), imageView, context);
    }

    public static void setProfileImage(AccountReply account, ImageView imageView, Context context) {
        loadProfileImage(account == null ? null : account.getAvatar(), imageView, context);
    }

    public static void setProfileImage(NotInvitedItem item, ImageView imageView, Context context) {
        loadProfileImage(item == null ? null : item.getAvatar(), imageView, context);
    }

    public static void setProfileImage(UserReview review, ImageView imageView, Context context) {
        loadProfileImage(review == null ? null : review.getAvatar(), imageView, context);
    }

    public static void setProfileImage(EventAttendersItem attender, ImageView imageView, Context context) {
        loadProfileImage(attender == null ? null : attender.getAvatar(), imageView, context);
    }

    /**
     * Avatars come scheme-relative ("//host/file.jpg") and are loaded over https, like
     * setProfileImage(User, ...).
     */
    private static void loadProfileImage(String avatar, ImageView imageView, Context context) {
        Glide.with(context)
                .load(getImageUrl(avatar))
                .apply(GlideRequestOptions.profileImageOptions)
                .into(imageView);
    }

    private static String getImageUrl(String path) {
        return path != null && path.startsWith("//") ? "https:" + path : path;
    }

    /**
     * The challenged user's photo on a challenge card.
     */
    public static void setProfileImageForChallenge(Challengeto user, ImageView imageView, Context context) {
        setProfileImage(user, imageView, context);
    }

    /**
     * A search result's picture: the avatar, or for results without one (groups, fitspots) their
     * picture.
     */
    public static void setSearchPicture(Search search, ImageView imageView, Context context) {
        String picture = search == null ? null
                : !TextUtils.isEmpty(search.getAvatar()) ? search.getAvatar() : search.getPic();
        loadProfileImage(picture, imageView, context);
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

    /**
     * Winner badges of a two-user challenge: tvWinner1 on the challenger's side, tvWinner2 on the
     * challenged user's side. Before a winner is known both are invisible.
     */
    public static void setSingleChallengeWinner(TextView tvWinner1, TextView tvWinner2, PostsItem item) {
        String winnerId = getChallengeWinnerId(item);
        UserInfo challenger = item == null ? null : item.getUser();
        List<Challengeto> challenged = item == null ? null : item.getChallengeto();
        Challengeto opponent = challenged == null || challenged.isEmpty() ? null : challenged.get(0);
        boolean leftWon = winnerId != null && challenger != null && winnerId.equalsIgnoreCase(challenger.getId());
        boolean rightWon = winnerId != null && opponent != null && winnerId.equalsIgnoreCase(opponent.getId());
        tvWinner1.setVisibility(leftWon ? View.VISIBLE : View.INVISIBLE);
        tvWinner2.setVisibility(rightWon ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setWizardsProfileImage(User user, ImageView imageView, Context context) {
        String avatar = user == null ? null : user.getAvatar();
        Glide.with(context)
                .load(avatar != null && avatar.startsWith("//") ? "https:" + avatar : avatar)
                .apply(GlideRequestOptions.wizardsProfilePlaceHolderOptions)
                .into(imageView);
    }

    /**
     * Asks to connect a Fitbit account before syncing. "Connect" answers the callback with true;
     * the caller then opens the Fitbit sign-in. Cancel just closes the dialog.
     */
    public static void showFitbitDialog(Context context, final FitbitDialogCallback callback) {
        new AlertDialog.Builder(context, R.style.AlertDialog)
                .setTitle("Connect Fitbit")
                .setMessage("Connect your Fitbit account to sync your steps, calories and miles.")
                .setCancelable(true)
                .setPositiveButton("Connect", (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) callback.onFitbitDialogResult(true);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Shows the user's photo full screen in PictureViewActivity: the original upload, with the
     * avatar as the thumbnail while it loads.
     */
    public static void showProfileImage(User user, Context context) {
        if (user == null) return;
        showPicture(context, user.getOriginalAvatar(), user.getAvatar());
    }

    public static void showProfileImage(UserInfo user, Context context) {
        if (user == null) return;
        showPicture(context, user.getOriginalAvatar(), user.getAvatar());
    }

    private static void showPicture(Context context, String original, String thumbnail) {
        String photo = TextUtils.isEmpty(original) ? thumbnail : original;
        Intent intent = new Intent(context, PictureViewActivity.class);
        intent.putExtra("photoURL", getImageUrl(photo));
        if (!TextUtils.isEmpty(thumbnail) && !TextUtils.equals(photo, thumbnail)) {
            intent.putExtra("thumbnailURL", getImageUrl(thumbnail));
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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

    /**
     * Capitalises the first letter of every word: "weight loss" gives "Weight Loss".
     */
    public static String upperCaseAllFirst(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                wordStart = true;
            } else if (wordStart) {
                chars[i] = Character.toUpperCase(chars[i]);
                wordStart = false;
            }
        }
        return new String(chars);
    }

    /**
     * Plays a YouTube link in the YouTube app, or in the browser when the app is missing.
     */
    public static void watchYoutubeVideo(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        String videoId = getYoutubeVideoId(url);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        if (!(context instanceof Activity)) appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (TextUtils.isEmpty(videoId)) throw new ActivityNotFoundException();
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            openURL(context, url);
        }
    }

    /**
     * The video id of youtu.be/ID, youtube.com/watch?v=ID, /embed/ID and /shorts/ID links, or "".
     */
    private static String getYoutubeVideoId(String url) {
        Matcher matcher = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([A-Za-z0-9_-]{6,})").matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Reads the server's dates: "yyyy-MM-ddTHH:mm:ss" (a fraction and a trailing "Z" for UTC may
     * follow), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddTHH:mm" or "yyyy-MM-dd". Null when none fits.
     * With utcWhenZ false a trailing "Z" is ignored and the time read in the device's zone.
     */
    private static Date parseServerDate(String value) {
        return parseServerDate(value, true);
    }

    private static Date parseServerDate(String value, boolean utcWhenZ) {
        if (TextUtils.isEmpty(value)) return null;
        String text = value.trim();
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (utcWhenZ && text.endsWith("Z")) format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
