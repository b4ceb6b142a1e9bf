/*
 * Static helpers shared across the app: form validation that marks the failing field with an
 * error, preference storage for login data and game progress, network and device lookups,
 * sign-out, font loading and a lazily built image cache. Helpers that take no Context use
 * MovieMoneyApp.getInstance, so they work only after the Application's onCreate. The login id and
 * game progress share one preference file, and the login method is kept in another; signOut clears
 * both files.
 */
package lodge.applications.moviemoney.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.squareup.picasso.LruCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lodge.applications.moviemoney.auth.FacebookLogin;
import lodge.applications.moviemoney.scope.MovieMoneyApp;
import lodge.applications.moviemoney.state.AppState;
import lodge.applications.moviemoney.ui.activity.AuthenticationActivity;

public class AppUtils {

    private static LruCache cache;

    /**
     * Returns false, and sets no error, when the field is null.
     */
    public static boolean isValidEmail(EditText edittext, String errorMessage) {

        boolean isOk = false;
        if (edittext != null) {
            String email = edittext.getText().toString().trim();
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");

            Matcher validator = pattern.matcher(email);

            if (!validator.matches()) {
                edittext.setError(errorMessage);
            }
            isOk = validator.matches();
        }
        return isOk;

    }

    /*
     * Save the login method used by the current user.
     */

    public static void saveLoginMethod(String loginMethod) {
        // commit writes synchronously on the calling thread and returns only when the write has
        // finished.
        Context context = MovieMoneyApp.getInstance();
        SharedPreferences settings = context.getSharedPreferences("APPLICATION_INFORMATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LOGIN_METHOD", loginMethod);
        editor.commit();
    }

    public static void saveUserId(String uid) {
        Context context = MovieMoneyApp.getInstance();

        SharedPreferences settings = context.getSharedPreferences("FIRE_BASE_LOGIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USER_ID", uid);
        editor.commit();
    }

    /**
     * True means the field failed, that is, it is empty or holds only whitespace. A null field
     * counts as filled.
     */
    public static boolean checkEmpty(EditText pass, String errorMessage) {
        boolean retval = false;
        if (!(pass == null)) {
            String password = pass.getText().toString().trim();
            if (password.isEmpty()) {
                retval = true;
                pass.setError(errorMessage);
            }
        }
        return retval;
    }

    /**
     * The field must not be null. The text is not trimmed, so spaces count: "abc 1234" has length
     * 8 and passes, while "abc123" fails.
     */
    public static boolean checkPasswordLength(EditText pass, String errorMessage) {
        boolean retval = false;

        String password = pass.getText().toString();
        if (password.length() < 8) {
            retval = true;
            pass.setError(errorMessage);
        }
        return retval;

    }

    public static boolean checkMismatch(EditText pass, EditText passConfirm, String errorMessage) {

        boolean retval = false;

        // Both values are trimmed before comparing, so " secret" and "secret " match. The error is
        // set on the first field.
        if (!pass.getText().toString().trim().equals(passConfirm.getText().toString().trim())) {
            retval = true;
            pass.setError(errorMessage);
        }
        return retval;
    }

    /**
     * A null context is reported as online; otherwise a network that is still connecting also
     * counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static void openAuthentication(Context context, String fragmentName) {

        Intent intent = new Intent(context, AuthenticationActivity.class);
        // AuthenticationActivity.showInitialFragment reads this extra to choose the first fragment
        // it shows.
        intent.putExtra("FRAGMENT_NAME", fragmentName);
        context.startActivity(intent);
    }

    public static String getAndroidId() {

        Context context = MovieMoneyApp.getInstance();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    public static void saveGameProgress(AppState appState) {
        Context context = MovieMoneyApp.getInstance();

        // Progress shares the "FIRE_BASE_LOGIN" file with the user id, so signOut erases it too.
        SharedPreferences settings = context.getSharedPreferences("FIRE_BASE_LOGIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();

        String appObject = gson.toJson(appState);
        editor.putString("GAME_PROGRESS_OBJECT", appObject);
        editor.commit();
    }

    public static AppState loadGameProgress() {
        Context context = MovieMoneyApp.getInstance();
        SharedPreferences settings = context.getSharedPreferences("FIRE_BASE_LOGIN", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String appObject = settings.getString("GAME_PROGRESS_OBJECT", "");
        // With nothing saved, the empty default string reaches Gson, which returns null for empty
        // input. Callers therefore get null rather than a fresh AppState.
        return gson.fromJson(appObject, AppState.class);
    }

    public static boolean isMoreThanADayApart(long currentTime, long lastModifiedAtTime) {
        long diff = currentTime - lastModifiedAtTime;
        // Counts whole days by integer division of the milliseconds by 86,400,000. A gap of 23
        // hours gives 0 and false, 25 hours gives 1 and true, and a negative gap never counts.
        int day = (int) (diff / (1000 * 60 * 60 * 24));

        return day > 0;
    }

    public static void signOut() {

        /*
         * Sign out locally
         */
        FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
        // The Firebase and Facebook sessions end before local data is erased.
        mFirebaseAuth.signOut();

        FacebookLogin.logOut();

        /*
         * Remove user data
         */

        // Now clear the logged in user id
        Context context = MovieMoneyApp.getInstance();
        SharedPreferences loginSettings = context.getSharedPreferences("FIRE_BASE_LOGIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSettings.edit();
        editor.clear();
        editor.commit();

        // Now clear the shared preferences
        SharedPreferences settings = context.getSharedPreferences("APPLICATION_INFORMATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor appEditor = settings.edit();
        appEditor.clear();
        appEditor.commit();

    }

    public static void setFont(TextView tv, String fontName) {
        // Loads from the assets "font" folder on every call, and fontName is the file name inside
        // that folder.
        Typeface myFont = Typeface.createFromAsset(tv.getContext().getAssets(), "font/" + fontName);
        tv.setTypeface(myFont);
    }

    /**
     * The cache is created on the first call and shared by every caller afterwards. Its size is
     * an eighth of the maximum heap in bytes.
     */
    public static LruCache getImageCache() {
        if (cache == null) {
            // Use an eighth of the max available memory as the cache size
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
            // For a 256 MB heap limit, maxMemory is 268,435,456 and the cache holds up to
            // 33,554,432 bytes.
            cache = new LruCache(maxMemory / 8);
        }
        return cache;
    }
}
