/*
 * Reads and writes string values by key in one private SharedPreferences file, and names the keys
 * for the user's id, first name and type. A missing key reads back as an empty string.
 */
package talnora.org.talnora.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stores the signed-in user's details in one private SharedPreferences file. */
public class Preferences {

    private static final String PREF_NAME = "talnora_preferences";

    public static final String USER_ID = "user_id";
    public static final String USER_FNAME = "user_fname";
    public static final String TYPE = "type";

    public Preferences(Context context) {
    }

    public String getStringPreference(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public void storeStringPreference(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }
}
