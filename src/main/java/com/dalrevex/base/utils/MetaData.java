package com.dalrevex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's meta-data, read anew on each call.
 */
public class MetaData {

    private final Context context;

    private MetaData(Context context) {
        this.context = context;
    }

    public static MetaData getInstance(Context context) {
        return new MetaData(context);
    }

    /**
     * The value as a string (a number in a manifest arrives as an Integer); null when absent.
     */
    public String getValue(String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    //平台标识
    public String getPlatform() {
        return getValue("UNION_PLATFORM");
    }
}
