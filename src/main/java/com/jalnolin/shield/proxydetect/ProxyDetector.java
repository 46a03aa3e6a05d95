/*
 * Reads the system's default proxy and, if one with a host is set, writes a "reason" entry into
 * the caller's JSON object. The same object is returned in every case, and an exception leaves it
 * unchanged.
 */
package com.jalnolin.shield.proxydetect;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import com.jalnolin.shield.ShieldApplication;

import org.json.JSONObject;

public class ProxyDetector {

    public final Activity activity;
    public final JSONObject result;

    public ProxyDetector(JSONObject result, Activity activity)
    {
        new JSONObject();
        this.result = result;
        this.activity = activity;
    }

    public final JSONObject isProxyOn() {

        try
        {
            final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            String host = null;
            String port = null;

            ProxyInfo proxyInfo = connectivityManager.getDefaultProxy();

            if(proxyInfo!=null)
            {
                host = proxyInfo.getHost();
                port = String.valueOf(proxyInfo.getPort());
            }

            if(host!=null && !host.isEmpty() && port!=null && !port.isEmpty())
            {
                this.result.put("reason", "Please disable the proxy settings");
                return this.result;
            }
        } catch (Exception e) {

        }

        return this.result;

    }

}
