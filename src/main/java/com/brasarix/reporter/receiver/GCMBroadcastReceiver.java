/*
 * Copies the string form of every extra in a received broadcast intent into an array field and
 * logs each value; the context and intent are only stored in fields.
 */
package com.brasarix.reporter.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    private Context context;
    private String[] data;
    private Intent intent;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("user1234", "onReceive");
        this.intent = intent;
        this.context = context;
        Bundle extras = intent.getExtras();
        int i = 0;
        data = new String[extras.size()];
        // Slot order follows the Bundle's key iteration order, which is not guaranteed to be
        // stable.
        for(String k : extras.keySet()){
            Object v = extras.get(k);
            data[i] = v.toString();
            i++;
            Log.d("user1234", v.toString());
        }
    }
}
