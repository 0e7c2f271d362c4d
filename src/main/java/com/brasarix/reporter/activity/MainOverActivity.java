/*
 * Shows a screen of contact rows, each of which offers to phone a fixed number: most rows do this
 * through the confirmation dialog in TelAlertDialog, and mainOverLinear3 through a single-choice
 * list of five numbers. On API 23 and later, if CALL_PHONE is not granted, onClick stores the
 * chosen number in selectedNumber (left empty for the list row) and requests the permission with
 * code 1. onRequestPermissionsResult then dials that number directly, or shows the list when
 * selectedNumber is empty. checkNum is shared between the list's item listener and its call
 * button, and it is reset to 0 each time a list is built.
 */
package com.brasarix.reporter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasarix.reporter.R;

public class MainOverActivity extends Activity implements View.OnClickListener {

    private ImageView leftImage;
    private ImageView centerImage;
    private TextView titleText;
    private ImageView rightImage;
    private TextView rightText;
    private RelativeLayout mainOverRelative1;
    private RelativeLayout mainOverRelative2;
    private LinearLayout mainOverLinear1;
    private LinearLayout mainOverLinear2;
    private LinearLayout mainOverLinear3;
    private LinearLayout mainOverLinear4;
    private LinearLayout mainOverLinear5;
    private LinearLayout mainOverLinear6;
    private LinearLayout mainOverLinear7;
    private LinearLayout mainOverLinear8;
    private LinearLayout mainOverLinear99;
    private LinearLayout mainOverContentLinear1;
    private LinearLayout mainOverContentLinear2;

    private String report_status = "";
    /**
     * Index (0 to 4) of the selected entry in the number list. The item listener writes it and the
     * call button reads it.
     */
    int checkNum = 0;
    /**
     * Holds this activity so that the anonymous listeners and dialog builders can use it as a
     * Context, since inside those listeners `this` refers to the listener object.
     */
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_over);

        initControls();
    }

    /**
     * Initialize activity view controls
     */
    private void initControls() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            report_status = bundle.getString("report_status");
        }

        // Initialize gnb group controls.
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setImageDrawable(getResources().getDrawable(R.drawable.gnb_menu_icon));
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        centerImage = (ImageView) findViewById(R.id.centerImage);
        centerImage.setImageDrawable(getResources().getDrawable(R.drawable.gnb_logo));
        centerImage.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.main_over_title));

        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setImageDrawable(getResources().getDrawable(R.drawable.close));
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.GONE);

        // Initialize mainOverContentLinear1
        mainOverContentLinear1 = (LinearLayout) findViewById(R.id.mainOverContentLinear1);
        mainOverContentLinear1.setVisibility(View.VISIBLE);

        mainOverLinear2 = (LinearLayout) findViewById(R.id.mainOverLinear2);
        mainOverLinear2.setOnClickListener(this);
        mainOverLinear3 = (LinearLayout) findViewById(R.id.mainOverLinear3);
        mainOverLinear3.setOnClickListener(this);
        mainOverLinear4 = (LinearLayout) findViewById(R.id.mainOverLinear4);
        mainOverLinear4.setOnClickListener(this);
        mainOverLinear6 = (LinearLayout) findViewById(R.id.mainOverLinear6);
        mainOverLinear6.setOnClickListener(this);
        mainOverRelative1 = (RelativeLayout) findViewById(R.id.mainOverRelative1);
        mainOverRelative1.setOnClickListener(this);
    }

    /**
     * Carries the number across the permission request. onClick sets it before requestPermissions,
     * and onRequestPermissionsResult reads it afterwards. An empty value means the list should be
     * shown instead of calling directly.
     */
    private String selectedNumber = "";
    /**
     * Builds and shows a dialog whose message is callNumber, two line breaks, and then a fixed
     * text. The positive button dials callNumber, and the negative button only cancels. Because
     * setCancelable(false) is set, the back key and taps outside the dialog do not close it; only
     * the buttons do.
     */
    public void TelAlertDialog(final String callNumber) {
        // Wrapping the context makes the dialog use Theme_Black_NoTitleBar instead of the
        // activity's own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Black_NoTitleBar));
        builder.setMessage(callNumber + "\n\n\ubb38\uc758 \uc804\ud654\ub97c \uc5f0\uacb0\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?")
            .setCancelable(false)
            .setPositiveButton("\ub124", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // trim strips surrounding whitespace before the URI is built, so "
                    // 010-0000-0001 " becomes "tel:010-0000-0001".
                    String phoneNumber = "tel:" + callNumber.trim();
                    // ACTION_CALL places the call without the dialer's own confirmation and throws
                    // SecurityException if CALL_PHONE is not granted.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(phoneNumber));

                    startActivity(intent);
                }
            })
            .setNegativeButton("\uc544\ub2c8\uc694", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

        // Kept in a field so that the show listener below can reach the created dialog. The
        // listener is attached before show() so that it runs on this showing.
        alertDialog = builder.create();
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // android.R.id.message is the platform id of the dialog's message view. The null
                // check means that if the view is not found, the text keeps its default alignment.
                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                if (textView!=null) {
                    // Centres the multi-line message (the number, a blank line, then the text).
                    textView.setGravity(Gravity.CENTER);
                }
            }
        });

        alertDialog.show();
    }

    AlertDialog alertDialog;
    @Override
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.leftImage:
                startActivity(new Intent(MainOverActivity.this, MainMenuActivity.class));
                break;

            case R.id.rightImage:
                finish();
                break;

            case R.id.mainOverLinear2:
                // Runtime permissions exist only from API 23 (M). Below that, CALL_PHONE is
                // granted at install time, so the dialog is shown straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The number is saved before the request because the grant arrives later,
                        // in onRequestPermissionsResult. That method dials it directly, without
                        // the confirmation dialog.
                        selectedNumber = "010-0000-0001";
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        TelAlertDialog("010-0000-0001");
                    }
                } else {
                    TelAlertDialog("010-0000-0001");
                }
                break;

            case R.id.mainOverLinear3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // An empty selectedNumber tells onRequestPermissionsResult to show the
                        // number list rather than dial.
                        selectedNumber = "";
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        // Each label ends with the number it stands for, and the array order
                        // matches the checkNum branches in the call button. Index 0 dials
                        // 010-0000-0002, and so on up to index 4, which dials 010-0000-0006.
                        final String[] items = {"\uc11c\uc6b8: 010-0000-0002", "\uacbd\uae30\ud3c9\ud0dd: 010-0000-0003", "\uacbd\uae30\ud558\ub0a8: 010-0000-0004", "\uacbd\uae30\ud654\uc131: 010-0000-0005", "\ucda9\uccad\ub3c4: 010-0000-0006"};
                        AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Black));
                        ab.setTitle("\uc804\ud654\ubc88\ud638 \uc120\ud0dd \ud6c4 \ud1b5\ud654\uc5f0\uacb0\uc744 \ud558\uc2dc\uba74 \uc804\ud654\uac00 \uc5f0\uacb0\ub429\ub2c8\ub2e4.");
                        // The first item is preselected
                        checkNum = 0;
                        // Tapping an entry only moves the selection and does not close the dialog,
                        // so the last tapped index is the one stored in checkNum.
                        ab.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.i("asdf", "whichButton:" + whichButton + " whichButton:");
                                checkNum = whichButton;
                            }
                        }).setPositiveButton("\ud1b5\ud654\uc5f0\uacb0", new DialogInterface.OnClickListener() {
                            // For a dialog button, whichButton is the button constant
                            // (BUTTON_POSITIVE), not a list index, which is why the selection is
                            // taken from checkNum.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.i("asdf", "whichButton:" + whichButton + " whichButton:");
                                // For example, tapping the third entry sets checkNum to 2, so the
                                // branch for 2 dials tel:010-0000-0004.
                                if (checkNum == 0) {
                                    String phoneNumber = "tel:" + "010-0000-0002".trim();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse(phoneNumber));

                                    startActivity(intent);
                                } else if (checkNum == 1) {
                                    String phoneNumber = "tel:" + "010-0000-0003".trim();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse(phoneNumber));

                                    startActivity(intent);
                                } else if (checkNum == 2) {
                                    String phoneNumber = "tel:" + "010-0000-0004".trim();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse(phoneNumber));

                                    startActivity(intent);
                                } else if (checkNum == 3) {
                                    String phoneNumber = "tel:" + "010-0000-0005".trim();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse(phoneNumber));

                                    startActivity(intent);
                                } else if (checkNum == 4) {
                                    String phoneNumber = "tel:" + "010-0000-0006".trim();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse(phoneNumber));

                                    startActivity(intent);
                                } else {
                                    // Any index outside 0 to 4 just closes the dialog without
                                    // calling.
                                    dialog.cancel();
                                }
                            }
                        }).setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        // show() both creates the dialog from the builder and displays it.
                        ab.show();
                    }
                } else {
                    // Below API 23 no runtime check is needed, so the same list is built and shown
                    // at once, with the same index-to-number mapping.
                    final String[] items = {"\uc11c\uc6b8: 010-0000-0002", "\uacbd\uae30\ud3c9\ud0dd: 010-0000-0003", "\uacbd\uae30\ud558\ub0a8: 010-0000-0004", "\uacbd\uae30\ud654\uc131: 010-0000-0005", "\ucda9\uccad\ub3c4: 010-0000-0006"};
                    AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Black));
                    ab.setTitle("\uc804\ud654\ubc88\ud638 \uc120\ud0dd \ud6c4 \ud1b5\ud654\uc5f0\uacb0\uc744 \ud558\uc2dc\uba74 \uc804\ud654\uac00 \uc5f0\uacb0\ub429\ub2c8\ub2e4.");
                    // The first item is preselected
                    checkNum = 0;
                    ab.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Log.i("asdf", "whichButton:" + whichButton + " whichButton:");
                            checkNum = whichButton;
                        }
                    }).setPositiveButton("\ud1b5\ud654\uc5f0\uacb0", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Log.i("asdf", "whichButton:" + whichButton + " whichButton:");
                            if (checkNum == 0) {
                                String phoneNumber = "tel:" + "010-0000-0002".trim();
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse(phoneNumber));

                                startActivity(intent);
                            } else if (checkNum == 1) {
                                String phoneNumber = "tel:" + "010-0000-0003".trim();
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse(phoneNumber));

                                startActivity(intent);
                            } else if (checkNum == 2) {
                                String phoneNumber = "tel:" + "010-0000-0004".trim();
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse(phoneNumber));

                                startActivity(intent);
                            } else if (checkNum == 3) {
                                String phoneNumber = "tel:" + "010-0000-0005".trim();
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse(phoneNumber));

                                startActivity(intent);
                            } else if (checkNum == 4) {
                                String phoneNumber = "tel:" + "010-0000-0006".trim();
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse(phoneNumber));

                                startActivity(intent);
                            } else {
                                dialog.cancel();
                            }
                        }
                    }).setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    ab.show();
                }
                break;

            case R.id.mainOverLinear4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Same flow as mainOverLinear2, for the number 010-0000-0007.
                        selectedNumber = "010-0000-0007";
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        TelAlertDialog("010-0000-0007");
                    }
                } else {
                    TelAlertDialog("010-0000-0007");
                }
                break;

            case R.id.mainOverLinear6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Same flow, for the number 010-0000-0008.
                        selectedNumber = "010-0000-0008";
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        TelAlertDialog("010-0000-0008");
                    }
                } else {
                    TelAlertDialog("010-0000-0008");
                }
                break;

            case R.id.mainOverRelative1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Same flow, for the number 1588-0000.
                        selectedNumber = "1588-0000";
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        TelAlertDialog("1588-0000");
                    }
                } else {
                    TelAlertDialog("1588-0000");
                }
                break;

            case R.id.mainOverRelative2:
                mainOverContentLinear1.setVisibility(View.VISIBLE);
                mainOverContentLinear2.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result to the superclass first leaves the platform's handling in place; the
        // dialing below is added on top of it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Every request in this activity uses code 1, so this single case covers all of them.
            // Any other code falls out of the switch without doing anything.
            case 1:
                // grantResults is empty when the request was interrupted before the user answered.
                // In that case nothing is dialed.
                if (grantResults.length > 0) {
                    // Each request asks only for CALL_PHONE, so this loop body runs once for that
                    // single result.
                    for (int i = 0; i < grantResults.length; i++) {
                        // A denial returns without dialing and without showing any message.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            return;
                        }
                        if(selectedNumber != null && !"".equals(selectedNumber)) {
                            // No trim is applied here; selectedNumber is only ever set from
                            // literals in onClick.
                            String phoneNumber = "tel:" + selectedNumber;
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(phoneNumber));

                            startActivity(intent);
                        } else {
                            // The list row left selectedNumber empty, so the grant shows the
                            // number list, built with the same labels, index mapping and checkNum
                            // reset as in onClick.
                            final String[] items = {"\uc11c\uc6b8: 010-0000-0002", "\uacbd\uae30\ud3c9\ud0dd: 010-0000-0003", "\uacbd\uae30\ud558\ub0a8: 010-0000-0004", "\uacbd\uae30\ud654\uc131: 010-0000-0005", "\ucda9\uccad\ub3c4: 010-0000-0006"};
                            AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Black));
                            ab.setTitle("\uc804\ud654\ubc88\ud638 \uc120\ud0dd \ud6c4 \ud1b5\ud654\uc5f0\uacb0\uc744 \ud558\uc2dc\uba74 \uc804\ud654\uac00 \uc5f0\uacb0\ub429\ub2c8\ub2e4.");
                            // The first item is preselected
                            checkNum = 0;
                            ab.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Log.i("asdf", "whichButton:" + whichButton + " whichButton:");
                                    checkNum = whichButton;
                                }
                            }).setPositiveButton("\ud1b5\ud654\uc5f0\uacb0", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Log.i("asdf", "whichButton:" + whichButton + " whichButton:");
                                    if (checkNum == 0) {
                                        String phoneNumber = "tel:" + "010-0000-0002".trim();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse(phoneNumber));

                                        startActivity(intent);
                                    } else if (checkNum == 1) {
                                        String phoneNumber = "tel:" + "010-0000-0003".trim();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse(phoneNumber));

                                        startActivity(intent);
                                    } else if (checkNum == 2) {
                                        String phoneNumber = "tel:" + "010-0000-0004".trim();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse(phoneNumber));

                                        startActivity(intent);
                                    } else if (checkNum == 3) {
                                        String phoneNumber = "tel:" + "010-0000-0005".trim();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse(phoneNumber));

                                        startActivity(intent);
                                    } else if (checkNum == 4) {
                                        String phoneNumber = "tel:" + "010-0000-0006".trim();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse(phoneNumber));

                                        startActivity(intent);
                                    } else {
                                        dialog.cancel();
                                    }
                                }
                            }).setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                            // Choosing an entry and pressing the call button dials it through the
                            // same checkNum branches as in onClick.
                            ab.show();
                        }
                    }
                }
                return;
        }
    }
}
