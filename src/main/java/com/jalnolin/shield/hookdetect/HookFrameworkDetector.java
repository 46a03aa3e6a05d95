/*
 * Scans for signs of a list of hooking tools in two passes and reports the first hit by writing a
 * "reason" entry into the caller's JSON object. The first pass matches the process names of
 * running services. The second matches the library and jar lines of this process's memory map.
 * Both passes lowercase each side and test by substring. The object passed to the constructor is
 * returned whether or not anything matched, and any exception ends the scan quietly, leaving that
 * object unchanged.
 */
package com.jalnolin.shield.hookdetect;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.jalnolin.shield.ShieldApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

//--------- Detects whether a hooking framework (Substrate, Frida, Xposed) is running

public class HookFrameworkDetector {

    public final Activity activity;
    /**
     * The caller's object is held by reference, so the caller sees any reason key in its own
     * object.
     */
    public final JSONObject result;

    public HookFrameworkDetector(JSONObject result, Activity activity)
    {
        new JSONObject();
        this.result = result;
        this.activity = activity;
    }

    public final JSONObject getprocessIDList() {

        try
        {
            List<String> listOfHookingFrameworkApps = new ArrayList<>(); // list to store hooking app names

            // Splitting on commas gives four names; since matching lowercases both sides, the
            // letter case written here has no effect.
            String[] tempToCheckHookingFrmWrks = "com.saurik.substrate,frida,XposedBridge,LIBFRIDA".split(",");

            if(tempToCheckHookingFrmWrks != null && tempToCheckHookingFrmWrks.length > 0) {
                listOfHookingFrameworkApps.addAll(Arrays.asList(tempToCheckHookingFrmWrks));
            }

            final ActivityManager am = (ActivityManager) (activity.getSystemService(Context.ACTIVITY_SERVICE));
            // At most 64 running services are returned; a null list skips straight to the memory
            // map pass.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(64);


            if(runningServices != null) {

                for (int i = 0; i < runningServices.size(); i++) {

                    String curProcessName= runningServices.get(i).process;
                    for(String tmp:listOfHookingFrameworkApps){
                        // Any process name that contains a listed name anywhere, in any case,
                        // counts, and the first hit ends both passes.
                        if(curProcessName.toLowerCase().contains(tmp.toLowerCase()))
                        {
                            this.result.put("reason", "Application will not run on Rooted Devices");
                            return result;
                        }
                    }

                }

            }

            Set<String> processIDList = new HashSet<>();
            // libraries and jars mapped into this process
            String mapsPath = "/proc/" + Process.myPid() + "/maps";

            String curLine = null;
            // Each line of the maps file describes one mapped region of this process, with its
            // file path, if any, at the end of the line.
            BufferedReader reader = new BufferedReader(new FileReader(mapsPath));

            while ((curLine = reader.readLine()) != null) {

                // Only regions whose path ends in .so or .jar are compared, so anonymous regions
                // and other file mappings cannot match.
                if(!(curLine.endsWith(".so") || curLine.endsWith(".jar")))
                    continue;

                for(String tmp:listOfHookingFrameworkApps){
                    if(curLine.toLowerCase().contains(tmp.toLowerCase()))
                    {
                        this.result.put("reason", "Application will not run on Rooted Devices");
                        reader.close();
                        return result;
                    }
                }

            }

           reader.close();

        } catch (Exception e) {

        }

        // Reached when nothing matched or an exception stopped the scan; in both cases result
        // holds only what the caller put in.
        return result;
    }

}
