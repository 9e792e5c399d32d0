/*
 * Receives one call outcome: success with data, a server failure code, or an exception.
 */
package com.dalrevex.interfaces;

public interface Dispatcher<T> {

    void onSuccess(String message, T data);

    void onFailure(int code, String message);

    void onError(Exception e);
}
