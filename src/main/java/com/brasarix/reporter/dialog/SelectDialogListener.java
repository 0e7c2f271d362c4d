/*
 * Callback that a dialog uses to pass the user's choice back to its host.
 */
package com.brasarix.reporter.dialog;

public interface SelectDialogListener {
    void onSelectedItem(int selectType, int type, String item, String placeName);
}
