/*
 * Reports an outcome through one of two callbacks: onSuccess with a T value or onError with a T1
 * error; SearchFragment uses it with an album list and an Exception.
 */
package com.m4.watchfaces.miband4.callback;

public interface ResultCallback<T, T1> {
    void onSuccess(T t);
    void onError(T1 t1);
}
