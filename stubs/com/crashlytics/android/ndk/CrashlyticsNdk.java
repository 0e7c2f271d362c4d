/*
 * Stand-in for com.crashlytics.android.ndk.CrashlyticsNdk (not served by any registry here): the
 * native crash reporting Kit, which reports nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
