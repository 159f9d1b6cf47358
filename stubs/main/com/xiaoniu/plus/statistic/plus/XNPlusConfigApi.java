/*
 * One eagerly made shared instance collects settings through chained, synchronized setters in
 * first-set order (a repeated key keeps its place but takes the new value); debug only adds the
 * log copy.
 */
package com.xiaoniu.plus.statistic.plus;

import android.app.Application;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the NiuDataPlus SDK configuration (not public; there is no report server here):
 * collects the settings and, on build, writes them to the log and to standard output as
 * "niudataplus: build ...".
 */
public class XNPlusConfigApi {

    private static final XNPlusConfigApi instance = new XNPlusConfigApi();

    private final Map<String, String> settings = new LinkedHashMap<>();
    private boolean debug;

    public static XNPlusConfigApi getInstance() {
        return instance;
    }

    public synchronized XNPlusConfigApi setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public synchronized XNPlusConfigApi setAppendReportUrl(String tag, String realUrl, String delayUrl) {
        settings.put(tag + "_real_url", realUrl);
        settings.put(tag + "_delay_url", delayUrl);
        return this;
    }

    public synchronized XNPlusConfigApi setAppId(String appId) {
        settings.put("app_id", appId);
        return this;
    }

    public synchronized XNPlusConfigApi setMarketName(String marketName) {
        settings.put("market_name", marketName);
        return this;
    }

    public synchronized XNPlusConfigApi setProductName(String productName) {
        settings.put("product_name", productName);
        return this;
    }

    public synchronized XNPlusConfigApi setXnid(String xnid) {
        settings.put("xnid", xnid);
        return this;
    }

    public synchronized void build(Application application) {
        print("build " + application.getPackageName() + " " + settings);
    }

    private void print(String line) {
        if (debug) {
            Log.d("NiuDataPlus", line);
        }
        System.out.println("niudataplus: " + line);
    }
}
