/*
 * Keeps a single static dialog: each show first dismisses the current one, and every dismiss path
 * closes it and clears the field, so an extra dismiss does nothing.
 */
package com.dalrevex.base.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog at a time.
 */
public class ProgressHUD {

    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        show(activity, "加载中...");
    }

    public static void show(Activity activity, String message) {
        dismissLoading();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // Not cancelable, so the back key cannot close it; only a dismiss call does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss(Activity activity) {
        dismissLoading();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
