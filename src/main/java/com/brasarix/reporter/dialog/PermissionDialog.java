/*
 * Shows a title-less dialog built from the dialog_permission layout. The constructor wires
 * okText's click to this dialog's onClick, which dismisses it.
 */
package com.brasarix.reporter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brasarix.reporter.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private SelectDialogListener selectDialogListener;

    // 뷰 요소
    private TextView okText;

    @Override
    public void dismiss () {
        super.dismiss();
    }

    public PermissionDialog(Context context) {
        super(context);
        // The no-title feature is requested before setContentView because the window refuses new
        // features after its content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);

        this.context = context;
        okText = (TextView) findViewById(R.id.okText);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okText) {
            dismiss();
        }
    }
}
