/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served
 * by any registry here): a push stand-in whose register answers, without network, a registration
 * token made from the sender id and the app's package name (the same pair gives the same token).
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Declares IOException like a registration that goes over the network; this one never throws.
     */
    public String register(String senderId) throws IOException {
        return UUID.nameUUIDFromBytes((packageName + ":" + senderId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
