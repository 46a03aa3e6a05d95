/*
 * Follows the chain of started activities. Each one is built through its whole start-up, the main
 * looper is drained, its visible texts are printed and its window is drawn to a PNG. The intent it
 * started next picks the following screen. At most five screens are visited, and the bank server
 * is stopped however the run ends.
 */
package com.jalnolin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bankserver.BankServer;

import com.jalnolin.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, under Robolectric: the bank stand-in first, then the activity the manifest
 * names as launcher, and each screen it opens in turn. Prints the texts on each screen and writes its picture
 * to target/screens/. Run with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BankServer server = BankServer.start();
        // Set before any screen is built, so every screen's requests go to this server.
        AppConfig.serverUrl = server.url();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The loop stops at five screens or when a screen starts nothing. Each
            // getNextStartedActivity call takes one intent from the application's list of started
            // activities.
            for (int screens = 0; intent != null && screens < 5; screens++) {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                show(activity);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out. The fixed w360dp-h640dp qualifiers give it a real size, and native graphics
        // mode gives real drawing.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: target/screens/" + name + ".png");
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so texts inside a gone container are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and text fields are TextViews too, so their labels and entered texts are
        // printed; empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
