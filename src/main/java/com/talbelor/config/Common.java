package com.talbelor.config;

import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/** Helpers shared by screens: the upline names, the location switch. */
public class Common {

    /** The names of the user's upline, nearest first, as the parents request stored them. */
    public static List<String> PARENTS = new ArrayList<>();

    public Common(Context context) {
    }

    public static String getName(String index) {
        int i = Integer.parseInt(index);
        return i < PARENTS.size() ? PARENTS.get(i) : "";
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
