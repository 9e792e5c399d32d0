/*
 * Returns the activity's configuration orientation constant; 0 means undefined.
 */
package com.dalrevex.base.utils;

import android.app.Activity;

public class Utils {

    /**
     * 1 portrait, 2 landscape
     */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
