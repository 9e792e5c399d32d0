/*
 * Dispatcher subtype with no added methods; DispatcherWithLoading accepts only this type.
 */
package com.dalrevex.interfaces;

public interface DispatcherCallback<T> extends Dispatcher<T> {
}
