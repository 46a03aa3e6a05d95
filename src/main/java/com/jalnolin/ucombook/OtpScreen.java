/*
 * Screen where the user enters an OTP and either submits it or asks for a new one. Each button
 * stores its action code, "1" for submit or "2" for regenerate, in selectedAction before handing
 * the tap to Pview from SyncActivity. performSync reads that code to choose the METHOD_NAME of a
 * VALIDATE_INFO request. A successful submit opens MpinScreen and finishes this screen, while a
 * successful regenerate only shows a message. A layout listener hides the logo and lifts the form
 * while the soft keyboard is open.
 */
package com.jalnolin.ucombook;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.LayoutIds;
import com.jalnolin.RequestParams;
import com.jalnolin.ServerRequest;
import com.jalnolin.StringIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

public class OtpScreen extends SyncActivity {
    public TextView otpInput;
    public LinearLayout formLayout;
    public LinearLayout logoLayout;
    /**
     * Empty until a button is tapped; performSync treats any value other than "1", including
     * empty, as regenerate.
     */
    public String selectedAction = "";

    /**
     * Returns the code it stores; the click listeners ignore the result.
     */
    public static String setSelectedAction(OtpScreen object, String actionCode) {
        object.selectedAction = actionCode;
        return actionCode;
    }

    public static LinearLayout getLogoLayout(OtpScreen object) {
        return object.logoLayout;
    }

    public static LinearLayout getFormLayout(OtpScreen object) {
        return object.formLayout;
    }

    public static TextView getOtpInput(OtpScreen object) {
        return object.otpInput;
    }

    /**
     * Clears the OTP field and focuses it on the UI thread, and drops any error.
     */
    public void resetOtpInput() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OtpScreen.getOtpInput(OtpScreen.this).setText("");
                        OtpScreen.getOtpInput(OtpScreen.this).requestFocus();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.otpScreen);
        getSupportActionBar().hide();
        TextView headerText = (TextView) findViewById(ViewIds.headerText);
        headerText.setText("Example mPassbook");
        headerText.setTextColor(getResources().getColor(ColorIds.headerTextColor));
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf"));
        Button subscribeButton = (Button) findViewById(ViewIds.subscribeButton);
        Button regenerateButton = (Button) findViewById(ViewIds.regenerateButton);
        this.otpInput = (TextView) findViewById(ViewIds.otpInput);
        logoLayout = (LinearLayout) findViewById(ViewIds.logoLayout);
        this.otpInput.setTypeface(AppConfig.customTypeface);
        regenerateButton.setTypeface(AppConfig.customTypeface);
        subscribeButton.setTypeface(AppConfig.customTypeface);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before Pview, so selectedAction already holds "1" when the tap is handed on.
                OtpScreen.setSelectedAction(OtpScreen.this, "1");
                OtpScreen.this.Pview(v);
            }
        });
        regenerateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtpScreen.setSelectedAction(OtpScreen.this, "2");
                OtpScreen.this.Pview(v);
            }
        });
        formLayout = (LinearLayout) findViewById(ViewIds.formLayout);
        final View rootLayout = findViewById(ViewIds.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Hide the logo and pull the form up while the soft keyboard covers more than 15% of the screen.
                Rect visibleFrame = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                int rootHeight = rootLayout.getRootView().getHeight();
                // Example: a 1600 px root gives a 240 px limit; a frame ending at 1500 leaves 100
                // px covered, so the logo stays visible and the form's top margin returns to 0.
                if (rootHeight - visibleFrame.bottom > rootHeight * 0.15d) {
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, -100, 0, 0);
                    OtpScreen.getLogoLayout(OtpScreen.this).setVisibility(View.GONE);
                    // The margin is compared first because setLayoutParams triggers another
                    // layout, which would fire this listener again.
                    if (((ViewGroup.MarginLayoutParams) OtpScreen.getFormLayout(OtpScreen.this).getLayoutParams()).topMargin != params.topMargin) OtpScreen.getFormLayout(OtpScreen.this).setLayoutParams(params);
                    return;
                }
                OtpScreen.getLogoLayout(OtpScreen.this).setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params2.setMargins(0, 0, 0, 0);
                if (((ViewGroup.MarginLayoutParams) OtpScreen.getFormLayout(OtpScreen.this).getLayoutParams()).topMargin != params2.topMargin) OtpScreen.getFormLayout(OtpScreen.this).setLayoutParams(params2);
            }
        });
    }

    @Override
    public void performSync() {
        try {
            if (initNetworkAndCerts()) {
                AppConfig.locationEnabled = true;
                RequestParams requestParams = new RequestParams();
                ServerRequest serverRequest = new ServerRequest();
                serverRequest.setService("VALIDATE_INFO");
                requestParams.put("SYSC_PM_REQ", "0");
                // The OTP text is sent as typed, with no empty or length check.
                requestParams.put("USER_OTP", this.otpInput.getText().toString());
                if (this.selectedAction.equalsIgnoreCase("1")) {
                    requestParams.put("METHOD_NAME", "SUB");
                } else {
                    requestParams.put("METHOD_NAME", "REGEN");
                }
                serverRequest.send(requestParams);
                if (serverRequest.hasError()) {
                    // With rememberMe set, the first error sets altCert and calls Pview(null)
                    // again for a second try; an error while altCert is already true shows the
                    // update dialog instead. Without rememberMe the error is shown and the OTP
                    // field is cleared.
                    if (AppConfig.rememberMe) {
                        if (altCert) {
                            showUpdateDialog(serverRequest.getErrorMessage());
                        } else {
                            altCert = true;
                            Pview(null);
                        }
                    } else {
                        showMessage(9, "Error", serverRequest.getErrorMessage());
                        resetOtpInput();
                    }
                } else if (this.selectedAction.equalsIgnoreCase("1")) {
                    // A successful submit moves to MpinScreen and finishes this screen, so Back
                    // does not return here.
                    startActivity(new Intent(this, MpinScreen.class));
                    finish();
                } else {
                    // A successful regenerate leaves the screen and the typed OTP as they are.
                    showMessage(9, appContext.getString(StringIds.dialogTitle), appContext.getString(StringIds.otpRegenerated));
                }
            } else {
                // No request is sent if initNetworkAndCerts fails, and the OTP field keeps its
                // text.
                showMessage(9, appContext.getString(StringIds.dialogTitle), appContext.getString(StringIds.connectionError));
            }
        } catch (Exception e) {
            // Any exception shows a generic message and clears the OTP field.
            showMessage(9, "Error", "Device Access Error");
            resetOtpInput();
        }
    }
}
