package com.jalnolin.shield;

import android.app.Application;

/** The app's Application class (AndroidManifest.xml). */
public class ShieldApplication extends Application {
}
