/*
 * Reports the outcome of an asynchronous load: onSuccess receives the loaded value, and onError
 * receives a message string.
 */
package com.m4.watchfaces.miband4.callback;

public interface LoadCallback<T> {
    void onSuccess(T t);

    void onError(String message);
}
