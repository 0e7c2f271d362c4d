/*
 * Stand-in for com.crashlytics.android.Crashlytics (not served by any registry here): the crash
 * reporting Kit, which reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
