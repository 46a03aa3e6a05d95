/*
 * Shows one web page inside the app under a title, both passed as intent extras, and keeps the
 * screen open only while session data exists. onCreate sets up the action bar, reads the extras
 * and starts the load; PageLoadClient keeps later links in the same WebView and hides the progress
 * bar when a page finishes; onResume closes the screen once every session value is empty.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

public class OffersMain extends SyncActivity {

    /**
     * Static, so a new instance's onCreate replaces the value from any earlier instance.
     */
    public static DatabaseManager dbHelper;
    public static ContentValues contentValues = new ContentValues();
    /**
     * Static and overwritten by each onCreate, so it holds the URL of the most recently created
     * screen.
     */
    public static String pageUrl;
    public ProgressBar progressBar;
    public Context appContext;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup runs in one try, so a failure at any step, such as missing intent extras,
        // skips every later step: the page is never loaded and the error is shown.
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.activityOffersMain);
            appContext = this.getApplicationContext();
            dbHelper = new DatabaseManager(appContext);
            activity = this;
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));
            // Without DISPLAY_SHOW_CUSTOM the custom view set below is not displayed.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.actionBarLayout);
            TextView textView = (TextView) findViewById(ViewIds.actionBarTitle);
            // The title is set only when the custom action bar view contains the title view.
            if (textView != null) {
                textView.setTextColor(getResources().getColor(ColorIds.actionBarTitleText));
                textView.setText(getIntent().getExtras().getString("TITLE"));
            }
            pageUrl = getIntent().getExtras().getString("URL");
            progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
            // Range is 0 to 100 starting at 0; within this class the bar is only ever hidden,
            // never advanced.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            WebView webView = (WebView) findViewById(ViewIds.webView);
            // The client is attached before loadUrl so that the first load already reports
            // onPageFinished to it.
            webView.setWebViewClient(new PageLoadClient());
            webView.loadUrl(pageUrl);
        } catch (Exception ignored) {
            showMessage(9, "Error", "Device Access Error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Close the screen when no session data is left
        String userId = AppConfig.userId;
        // The screen closes only when all four values are null or empty; for example, a set
        // sessionId alone keeps it open.
        if (userId == null || userId.equalsIgnoreCase("")) {
            String customerId = AppConfig.customerId;
            if (customerId == null || customerId.equalsIgnoreCase("")) {
                String accountNumber = AppConfig.accountNumber;
                if (accountNumber == null || accountNumber.equalsIgnoreCase("")) {
                    String sessionId = AppConfig.sessionId;
                    if (sessionId == null || sessionId.equalsIgnoreCase("")) {
                        finish();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void performSync() {
        //empty method
    }
    /**
     * Drives the WebView for this screen: hides the progress bar, loads links in place and stops
     * loads that hit certificate errors.
     */
    public class PageLoadClient extends WebViewClient implements DialogInterface.OnClickListener {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, but nothing sets the bar visible again, so later
            // navigations show no progress.
            OffersMain.this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps the navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel stops the load on any certificate error without asking the user.
            handler.cancel();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            //empty method
        }
    }
}
