/*
 * Stand-in for the Kakao SDK's com.kakao.util.helper.Utility (not served by any registry here):
 * only getPackageInfo, which asks the PackageManager for this app's own package.
 */
package com.kakao.util.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utility {

    /**
     * This app's PackageInfo with the given PackageManager flags, or null when it is not found.
     */
    public static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
