/*
 * Wraps a DispatcherCallback around one request. The dialog appears in the constructor, so create
 * the wrapper on the main thread just before the call; each of the three outcomes closes the
 * dialog before forwarding to the callback.
 */
package com.dalrevex.network.callback;

import android.app.Activity;

import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherCallback;

/**
 * Shows the loading dialog from its creation, while its request runs, until an outcome, which it
 * hands on.
 */
public class DispatcherWithLoading<T> implements Dispatcher<T> {

    private final Activity activity;
    private final DispatcherCallback<T> callback;

    public DispatcherWithLoading(Activity activity, DispatcherCallback<T> callback) {
        this.activity = activity;
        this.callback = callback;
        ProgressHUD.show(activity);
    }

    @Override
    public void onSuccess(String message, T data) {
        // Dismissed first, so the callback may show a new dialog without it being closed
        // afterwards.
        ProgressHUD.dismiss(activity);
        callback.onSuccess(message, data);
    }

    @Override
    public void onFailure(int code, String message) {
        ProgressHUD.dismiss(activity);
        callback.onFailure(code, message);
    }

    @Override
    public void onError(Exception e) {
        ProgressHUD.dismiss(activity);
        callback.onError(e);
    }
}
