/*
 * Reads the versionName of the installed package cn.torvitix.n through PackageManager. If that
 * package isn't installed, the error is logged and null is returned.
 */
package com.torvitix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Update {
    private final static String TAG="Update";
    private void update(){

    }

    //取指定包名的版本号
    public static String getVersionName(Context context) {
        String verName = null;
        try {
            verName = context.getPackageManager().
                    getPackageInfo("cn.torvitix.n", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,e.getMessage());
        }
        return verName;
    }
}
