/*
 * Looks up each listed package, reads the binary AndroidManifest.xml out of its installed APK, and
 * reports a match when every listed text entry appears among the manifest's strings. A match
 * writes a "reason" entry into the caller's JSON object and returns it at once; otherwise the same
 * object comes back untouched. Each list entry is handled in its own try block, so a package that
 * is not installed or cannot be read is skipped and the next entry is tried.
 */
package com.jalnolin.shield.magiskdetect;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalnolin.shield.ShieldApplication;
import com.jalnolin.AxmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class MagiskManifestDetector {

    public final JSONObject result;
    public final Activity activity;

    public MagiskManifestDetector(JSONObject result, Activity activity)
    {
        new JSONObject();
        this.result = result;
        this.activity = activity;
    }

    //------ Check whether a Magisk package whose manifest holds all the listed entries is installed

    public final JSONObject checkSpecificSignatureInManifest() {

        try
        {
            List<String> listOfMagiskAppFeatures = new ArrayList<>();

            // Splitting on commas yields two entries, each a package name followed by braces
            // holding entries joined by "::"; no entry may itself contain a comma.
            String[] tempToCheckRooting = "com.topjohnwu.magisk{android.permission.BIND_JOB_SERVICE::android.intent.action.LOCALE_CHANGED::android.intent.action.UID_REMOVED::android.intent.action.PACKAGE_REPLACED},com.topjohnwu.magisk_nextfilter{android.permission.BIND_JOB_SERVICE::android.intent.action.LOCALE_CHANGED::android.intent.action.UID_REMOVED::android.intent.action.PACKAGE_REPLACED}".split(",");

            if(tempToCheckRooting != null && tempToCheckRooting.length > 0) {
                listOfMagiskAppFeatures.addAll(Arrays.asList(tempToCheckRooting));
            }

            PackageManager pm = activity.getPackageManager();

            for(String tempTestAgainst:listOfMagiskAppFeatures)
            {

                try {

                    Map<Integer,String> rootPermsMap = new HashMap<>();

                    // entry format: packageName{entry1::entry2::...}
                    int braceAt = tempTestAgainst.indexOf("{");

                    // If "{" is missing, braceAt is -1 and substring throws, which skips the entry.
                    String individualPkgName = tempTestAgainst.substring(0,braceAt);

                    // For example, "a.b{X::Y}" gives braceAt 3 and the name "a.b", and the text
                    // after the brace with "}" removed is "X::Y", which splits into X and Y. Empty
                    // braces give one empty entry, which every string contains, so the package
                    // being installed is then enough for a match.
                    String tempPerms = tempTestAgainst.substring(braceAt+1).replace("}","");

                    String[] tempPermList  = tempPerms.split("::");

                    // Throws when the package is not installed, which lands in the inner catch and
                    // moves on to the next entry.
                    ApplicationInfo appInfo = pm.getApplicationInfo(individualPkgName, 0);

                    AxmlParser parser = new AxmlParser();

                    // Fixed buffer of 5,120,000 bytes; a longer manifest is read only up to this
                    // size, and bytes past the end of the data stay zero.
                    byte[] xmlByte = new byte[5 * 1024 * 1000];

                    // publicSourceDir is the path of the installed APK, a zip archive that holds
                    // the compiled manifest.
                    ZipFile zf = new ZipFile(appInfo.publicSourceDir);

                    ZipEntry ze = zf.getEntry("AndroidManifest.xml");

                    InputStream is = zf.getInputStream(ze);

                    // An inflating stream may give the entry in several reads.
                    for (int read = 0, n; (n = is.read(xmlByte, read, xmlByte.length - read)) > 0; read += n);

                    parser.parse(xmlByte);

                    String totalString = "";

                      // Every string-pool entry is joined with newlines into one text, so the test
                      // below is a plain substring search over all manifest strings, not a check
                      // of which element holds them.
                      for (Integer key : parser.stringPool.strings.keySet()) {

                        String currentLine = (String) parser.stringPool.strings.get(key);

                        totalString+=currentLine+"\n";

                    }

                    zf.close();
                    is.close();

                    boolean isProblematic = true;

                    if(tempPermList != null && tempPermList.length > 0)
                    {
                        // isProblematic starts true and any entry not found turns it false, so a
                        // match needs every entry present.
                        for(int i=0; i<tempPermList.length; i++)
                        {

                            if(!totalString.contains(tempPermList[i]))
                                isProblematic = false;

                        }

                        if(isProblematic==true)
                        {
                            this.result.put("reason", "Application will not run on Rooted Devices");
                            return this.result;
                        }

                    }

                }
                catch (Exception e) {

                }

            }

        } catch(Exception e) {

        }

        return this.result;

    }
}
