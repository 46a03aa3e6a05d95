package com.jalnolin;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: an AppCompat activity, so that each screen has the support action bar,
 * fragments and the androidx dialogs.
 */
public abstract class AppBaseActivity extends AppCompatActivity {
}
