/*
 * Asks the user to confirm a fire action in a title-less dialog with cancel and fire texts. Cancel
 * just dismisses. Fire casts the context to SelectDialogListener, reports selectType 1 with the
 * stored type and two empty strings, and then dismisses.
 */
package com.brasarix.reporter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brasarix.reporter.R;

public class UserFireDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private SelectDialogListener selectDialogListener;

    // 전달 정보
    private int type;

    // 뷰 요소
    private TextView cancelText;
    private TextView fireText;

    @Override
    public void dismiss () {
        super.dismiss();
    }

    public UserFireDialog (Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_fire);

        this.context = context;
        this.type = type;

        cancelText = (TextView) findViewById(R.id.cancelText);
        cancelText.setOnClickListener(this);
        fireText = (TextView) findViewById(R.id.fireText);
        fireText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelText) {
            dismiss();
        } else if (v.getId() == R.id.fireText) {
            // The Context given to the constructor must implement SelectDialogListener, or this
            // cast throws ClassCastException when fire is tapped.
            selectDialogListener = (SelectDialogListener) context;
            selectDialogListener.onSelectedItem(1, type, "", "");
            // Dismissing after the callback lets the host handle the choice before the dialog
            // closes.
            dismiss();
        }
    }
}
