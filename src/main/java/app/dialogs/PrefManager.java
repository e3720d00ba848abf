package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's preferences. They live in the file that logout clears, so clearing it signs
 * the user out.
 */
public final class PrefManager {

    public static final String PREFS_NAME = "Sara 777_prefs";

    public final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the user that login or sign-up returned and marks the user as logged in. */
    public void saveUser(int userId, String name, String mobile, String balance) {
        prefs.edit()
                .putInt("user_id", userId)
                .putString("user_name", name)
                .putString("user_mobile", mobile)
                .putString("user_balance", balance)
                .putBoolean("is_logged_in", true)
                .apply();
    }

    /** The stored mobile number, or null before login. */
    public String getMobile() {
        return prefs.getString("user_mobile", null);
    }

    public String getUserMobile() {
        return getMobile();
    }

    public String getMobileNumber() {
        return getMobile();
    }

    /** The stored user id as text, or null before login. */
    public String getUserId() {
        return prefs.contains("user_id") ? String.valueOf(prefs.getInt("user_id", 0)) : null;
    }

    /** The session token, or null when none is stored. */
    public String getToken() {
        return prefs.getString("token", null);
    }

    public int getLastSeenNotificationId() {
        return prefs.getInt("last_seen_notification_id", 0);
    }
}
