/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by any registry here): the
 * crash-reporting service does nothing but keep the kits it was given; no network.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Kit[] kits = new Kit[0];

    public static void with(Context context, Kit... kits) {
        Fabric.kits = kits;
    }
}
