/*
 * Stand-in for the Kakao SDK's com.kakao.util.helper.log.Logger (not served by any registry
 * here): only e, which logs through android.util.Log.
 */
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "KakaoSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
