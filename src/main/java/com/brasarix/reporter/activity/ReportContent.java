/*
 * Declares an Activity subclass that adds no members or behavior.
 */
package com.brasarix.reporter.activity;

import android.app.Activity;

public class ReportContent extends Activity {

}
