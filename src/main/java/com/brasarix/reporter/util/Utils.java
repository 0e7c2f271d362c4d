/*
 * Two static helpers: the device's line number, with a null result turned into an empty string,
 * and the date one calendar month before a given date.
 */
package com.brasarix.reporter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * 단말기 전화번호 (예: +821012345678). 번호가 없으면 "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephonyManager.getLine1Number();
        return number == null ? "" : number;
    }

    /**
     * 한 달 전 같은 날
     */
    public static Date getPreviousMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps the day to the target month's length, so day 31 in a month that follows
        // a 30-day month becomes day 30.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }
}
