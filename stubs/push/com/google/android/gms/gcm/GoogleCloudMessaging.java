/*
 * Stand-in for the Google Cloud Messaging client, which hands out a new registration id per
 * registration.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("No sender id given");
        }
        return "reg-" + UUID.randomUUID();
    }
}
