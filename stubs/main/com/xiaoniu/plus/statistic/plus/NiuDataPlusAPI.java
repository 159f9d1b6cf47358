package com.xiaoniu.plus.statistic.plus;

import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the NiuDataPlus SDK (not public; there is no report server here): gives this
 * install's id and writes each permission-grant report to the log and to standard output as
 * "niudataplus: grant {...}".
 */
public class NiuDataPlusAPI {

    private static final NiuDataPlusAPI instance = new NiuDataPlusAPI();

    private final String uuid = UUID.randomUUID().toString();

    public static NiuDataPlusAPI getInstance() {
        return instance;
    }

    public String getUuid() {
        return uuid;
    }

    public void onGrand(HashMap<String, Object> permission) {
        Log.d("NiuDataPlus", "grant " + permission);
        System.out.println("niudataplus: grant " + permission);
    }
}
