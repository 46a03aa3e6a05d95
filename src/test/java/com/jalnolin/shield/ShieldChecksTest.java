/*
 * Runs each device check the way the app would, through a Robolectric activity whose shadows are
 * set up to show, or not show, what the check looks for. Every check takes a JSONObject and the
 * activity. On a clean device it hands back the object unchanged; when it finds something it hands
 * back the same object with a "reason" added. One test instead feeds AxmlParser the compiled
 * manifest of the app's own build.
 */
package com.jalnolin.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.ProxyInfo;

import com.jalnolin.AxmlParser;
import com.jalnolin.shield.hookdetect.HookFrameworkDetector;
import com.jalnolin.shield.magiskdetect.MagiskManifestDetector;
import com.jalnolin.shield.proxydetect.ProxyDetector;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each check as the app would call it: a clean device leaves the result as given, a flagged one sets "reason". */
@RunWith(RobolectricTestRunner.class)
public class ShieldChecksTest {
    /**
     * The reason that both the hook check and the package check give.
     */
    private static final String ROOTED = "Application will not run on Rooted Devices";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a new object on each call, because a flagged check writes its reason into the object
     * it was given.
     */
    private static JSONObject given() throws Exception {
        return new JSONObject().put("status", "1");
    }

    @Test
    public void hookFrameworkInRunningServices() throws Exception {
        // With no running services set, the object comes back holding only its status.
        assertEquals("{\"status\":\"1\"}", new HookFrameworkDetector(given(), activity).getprocessIDList().toString());
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = "re.frida.server";
        // The shadow's service list is what the check reads; one entry with that process name is
        // enough to flag it.
        shadowOf(activity.getSystemService(ActivityManager.class)).setServices(List.of(service));
        JSONObject result = given();
        assertSame(result, new HookFrameworkDetector(result, activity).getprocessIDList());
        assertEquals(ROOTED, result.getString("reason"));
    }

    @Test
    public void magiskPackageWithTheListedManifestEntries() throws Exception {
        assertEquals("{\"status\":\"1\"}", new MagiskManifestDetector(given(), activity).checkSpecificSignatureInManifest().toString());
        // A plain-text manifest with the package name and the service and receiver entries the
        // check looks for. aapt compiles it into the binary form that a package holds.
        File manifest = tmp.newFile("AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.topjohnwu.magisk\"><application>"
                + "<service android:name=\".Job\" android:permission=\"android.permission.BIND_JOB_SERVICE\"/>"
                + "<receiver android:name=\".Receiver\"><intent-filter>"
                + "<action android:name=\"android.intent.action.LOCALE_CHANGED\"/>"
                + "<action android:name=\"android.intent.action.UID_REMOVED\"/>"
                + "<action android:name=\"android.intent.action.PACKAGE_REPLACED\"/>"
                + "</intent-filter></receiver></application></manifest>");
        File apk = new File(tmp.getRoot(), "magisk.apk");
        // Needs aapt on the path and the framework resources at this path; a non-zero exit fails
        // the test before the check runs.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        magisk.applicationInfo = new ApplicationInfo();
        magisk.applicationInfo.packageName = magisk.packageName;
        // publicSourceDir points at the built file, so the check opens this package's compiled
        // manifest.
        magisk.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(activity.getPackageManager()).installPackage(magisk);
        JSONObject result = given();
        assertSame(result, new MagiskManifestDetector(result, activity).checkSpecificSignatureInManifest());
        assertEquals(ROOTED, result.getString("reason"));
    }

    @Test
    public void axmlParserReadsTheAppsOwnCompiledManifest() throws Exception {
        Properties build = new Properties();
        // Robolectric's build config names the resource package built for the app under test, and
        // the test reads the binary manifest inside it.
        build.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        try (ZipFile apk = new ZipFile(build.getProperty("android_resource_apk"))) {
            AxmlParser parser = new AxmlParser();
            parser.parse(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes());
            // The string pool is a map here, and only its values are checked: the package name,
            // the application class and a permission.
            assertTrue(parser.stringPool.strings.containsValue("com.jalnolin.ucombook"));
            assertTrue(parser.stringPool.strings.containsValue("com.jalnolin.shield.ShieldApplication"));
            assertTrue(parser.stringPool.strings.containsValue("android.permission.INTERNET"));
        }
    }

    @Test
    public void proxySetOnTheNetwork() throws Exception {
        assertEquals("{\"status\":\"1\"}", new ProxyDetector(given(), activity).isProxyOn().toString());
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        // The process is bound to the active network before that network gets a proxy, so the
        // proxy sits on the network the process uses.
        connectivity.bindProcessToNetwork(network);
        shadowOf(connectivity).setProxyForNetwork(network, ProxyInfo.buildDirectProxy("10.0.2.2", 8888));
        JSONObject result = given();
        assertSame(result, new ProxyDetector(result, activity).isProxyOn());
        assertEquals("Please disable the proxy settings", result.getString("reason"));
    }
}
