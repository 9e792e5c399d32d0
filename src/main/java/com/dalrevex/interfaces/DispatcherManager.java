/*
 * Singleton whose three outcome methods skip a null dispatcher silently, which lets callers such
 * as LogManager post without one.
 */
package com.dalrevex.interfaces;

import com.dalrevex.open.interfaces.UnionListener;

/**
 * Completes a Dispatcher that may be null, and holds the game's UnionListener.
 */
public class DispatcherManager {

    private static final DispatcherManager INSTANCE = new DispatcherManager();

    /**
     * A single slot: the last setUnionListener wins, and it is null until the game sets it.
     */
    private UnionListener unionListener;

    public static DispatcherManager getInstance() {
        return INSTANCE;
    }

    /**
     * Message and data pass through unchanged; null data is allowed, as logout sends.
     */
    public <T> void onSuccess(Dispatcher<T> dispatcher, String message, T data) {
        if (dispatcher != null) {
            dispatcher.onSuccess(message, data);
        }
    }

    public void onFailure(Dispatcher<?> dispatcher, int code, String message) {
        if (dispatcher != null) {
            dispatcher.onFailure(code, message);
        }
    }

    public void onError(Dispatcher<?> dispatcher, Exception e) {
        if (dispatcher != null) {
            dispatcher.onError(e);
        }
    }

    public UnionListener getUnionListener() {
        return unionListener;
    }

    public void setUnionListener(UnionListener unionListener) {
        this.unionListener = unionListener;
    }
}
