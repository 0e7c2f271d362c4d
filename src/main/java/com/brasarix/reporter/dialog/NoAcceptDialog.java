/*
 * Shows a title-less dialog built from the dialog_no_accept layout. The constructor inflates the
 * layout and routes clicks on okText to this dialog's onClick, which closes the dialog.
 */
package com.brasarix.reporter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brasarix.reporter.R;

public class NoAcceptDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private SelectDialogListener selectDialogListener;

    // 전달 정보
    private int type;

    // 뷰 요소
    private TextView okText;

    @Override
    public void dismiss () {
        super.dismiss();
    }

    public NoAcceptDialog (Context context, int type) {
        super(context);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_accept);

        this.context = context;
        this.type = type;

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
