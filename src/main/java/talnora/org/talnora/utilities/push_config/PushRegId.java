/*
 * Registers the app with Google Cloud Messaging and keeps the returned registration id in its own
 * private preferences file, apart from the user's preferences. registerInBackground runs the
 * register call on a new thread and commits the id there. getRegistrationId reads the same key
 * back and gives an empty string until a registration has been stored.
 */
package talnora.org.talnora.utilities.push_config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/** Reads the stored push registration id and registers for a new one in the background. */
public class PushRegId {

    private static final String TAG = "PushRegId";
    private static final String SENDER_ID = "000000000000";
    private static final String PREF_NAME = "push_preferences";
    private static final String PROPERTY_REG_ID = "registration_id";

    private Context context;

    public PushRegId(Context context) {
        this.context = context;
    }

    /**
     * Reads through the context passed in, not the one the object holds; any context of the app
     * reaches the same file.
     */
    public String getRegistrationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PROPERTY_REG_ID, "");
    }

    public void registerInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // register blocks while it contacts the service, so it runs on this thread; if
                    // it throws, any id stored earlier stays as it was.
                    String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                    Log.e(TAG, "registration id: " + regId);

                    SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(PROPERTY_REG_ID, regId);
                    // commit writes to disk before the thread ends.
                    editor.commit();
                } catch (IOException e) {
                    Log.e(TAG, "registration failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
