package com.britevan.tiatelemd.Utilities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Sessions.Session;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static helpers shared by the screens: date text conversions, MIME types, multipart parts,
 * network, keyboard, permission and notification helpers.
 * Every date conversion takes (input pattern, text, output pattern) and returns "" when the text
 * is null or does not match the input pattern.
 */
public class Utils {

    private static final int PERMISSION_REQUEST_CODE = 1;

    public interface Predicate<T> {
        boolean apply(T type);
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName == null ? "" : pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MIME type from the file extension of a path or URL, e.g. "image/jpeg" for "a/b.JPG";
     * null when there is no extension or it is unknown.
     */
    public static String getMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = url;
        int cut = name.indexOf('?');
        if (cut >= 0) name = name.substring(0, cut);
        cut = name.indexOf('#');
        if (cut >= 0) name = name.substring(0, cut);
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * The user's time zone id from the login, or the device's when none is stored.
     */
    public static String getTimeZone() {
        String timeZone = Session.getTimeZone();
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = TimeZone.getDefault().getID();
        }
        return timeZone;
    }

    public static boolean isUSAppCode() {
        return "US".equalsIgnoreCase(Session.getCountryCode());
    }

    public static boolean isVersionOreoAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // ---- date conversions ----

    private static String convert(String inPattern, String date, String outPattern, TimeZone inZone, TimeZone outZone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.US);
        in.setTimeZone(inZone);
        SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.US);
        out.setTimeZone(outZone);
        try {
            Date parsed = in.parse(date);
            return parsed == null ? "" : out.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Plain reformat, no zone shift. */
    public static String convertDate(String inPattern, String date, String outPattern) {
        return convert(inPattern, date, outPattern, TimeZone.getDefault(), TimeZone.getDefault());
    }

    /** Reformat of a local date or time; the value stays in the device's zone. */
    public static String convertDateFromTimezone(String inPattern, String date, String outPattern) {
        return convert(inPattern, date, outPattern, TimeZone.getDefault(), TimeZone.getDefault());
    }

    /** Reformat of a value typed or picked by the user before it is sent to the server. */
    public static String convertDateUniversal(String inPattern, String date, String outPattern) {
        return convert(inPattern, date, outPattern, TimeZone.getDefault(), TimeZone.getDefault());
    }

    /** Server time in UTC shown in the device's zone. */
    public static String convertDateFromUTC(String inPattern, String date, String outPattern) {
        return convert(inPattern, date, outPattern, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    /** Server time in India Standard Time shown in the device's zone. */
    public static String convertDateIST(String inPattern, String date, String outPattern) {
        return convert(inPattern, date, outPattern, TimeZone.getTimeZone("Asia/Kolkata"), TimeZone.getDefault());
    }

    /** Reformat of a time of day or a duration such as "00:05:30". */
    public static String convertDateTime(String inPattern, String time, String outPattern) {
        return convert(inPattern, time, outPattern, TimeZone.getDefault(), TimeZone.getDefault());
    }

    /** Seconds in an "mm:ss" text, e.g. 65 for "01:05"; 0 when it is not of that form. */
    public static int getSecondsFromTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String[] parts = time.split(":");
        int seconds = 0;
        try {
            for (String part : parts) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Today as "dd-MMMM-yyyy", e.g. "05-March-2024". */
    public static String fetchCurrentDate() {
        return now("dd-MMMM-yyyy");
    }

    /** Today as "MM-dd-yyyy". */
    public static String fetchCurrentDateFormat() {
        return now("MM-dd-yyyy");
    }

    /** Today as "dd/MM/yyyy". */
    public static String fetchCurrentDateX() {
        return now("dd/MM/yyyy");
    }

    public static String fetchCurrentDateTime(String pattern) {
        return now(pattern);
    }

    /** Now as "hh:mm a", e.g. "02:30 PM". */
    public static String fetchCurrentTime() {
        return now("hh:mm a");
    }

    /** Now as "yyyyMMddHHmm". */
    public static String getCurrentDate() {
        return now("yyyyMMddHHmm");
    }

    /** Now as "yyyyMMdd_HHmmss", for file names. */
    public static String getDate() {
        return now("yyyyMMdd_HHmmss");
    }

    /** First day of the current month as "MM-dd-yyyy". */
    public static String getCurrentMonthFirstDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(calendar.getTime());
    }

    /** Last day of the current month as "MM-dd-yyyy". */
    public static String getEndMonthFirstDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(calendar.getTime());
    }

    /** Epoch milliseconds formatted with the pattern in the device's zone. */
    public static String getCurrentTime(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeInMillis));
    }

    /** Epoch seconds as "MM-dd-yyyy hh:mm a" in the device's zone. */
    public static String getDateCurrentTimeZone(long timestamp) {
        return new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).format(new Date(timestamp * 1000L));
    }

    /** Epoch milliseconds (a chat timestamp) as "MM-dd-yyyy hh:mm a" in the device's zone. */
    public static String getUTCLongDates(long timeInMillis) {
        return new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).format(new Date(timeInMillis));
    }

    /** The date in the pattern moved by the given number of calendar days, or "" when it does not parse. */
    public static String shiftDate(String pattern, String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void shiftDate(String pattern, int days, TextView textView) {
        String shifted = shiftDate(pattern, textView.getText().toString(), days);
        if (!shifted.isEmpty()) {
            textView.setText(shifted);
        }
    }

    /** Moves the "dd-MMMM-yyyy" date shown in the label by the given number of days. */
    public static void dateChange(int days, TextView textView) {
        shiftDate("dd-MMMM-yyyy", days, textView);
    }

    /** Moves the "MM-dd-yyyy" date shown in the label by the given number of days. */
    public static void dateChangeFields(int days, TextView textView) {
        shiftDate("MM-dd-yyyy", days, textView);
    }

    // ---- collections ----

    public static <T> Collection<T> filter(Collection<T> target, Predicate<T> predicate) {
        ArrayList<T> result = new ArrayList<>();
        for (T element : target) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    // ---- UI ----

    public static ProgressDialog showLoadingDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void showSoftKeyboard(EditText editText, Activity activity) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) StrokeTeamOneApp.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Asks for the app's runtime permissions that are not granted yet, with request code 1.
     * Returns true when all of them are already granted.
     */
    public static boolean askForPermissions(Activity activity) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    // ---- multipart ----

    private static MediaType mediaTypeOf(String filePath) {
        String mimeType = getMimeType(filePath);
        return mimeType == null ? null : MediaType.parse(mimeType);
    }

    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(mediaTypeOf(filePath), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    public static MultipartBody.Part prepareFilePartFile(String partName, String filePath, ProgressRequestBody requestBody) {
        File file = new File(filePath);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }

    public static MultipartBody.Part prepareFilePartProgress(String partName, String filePath, ProgressRequestBody requestBody) {
        File file = new File(filePath);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }
}
