/*
 * Stand-in for com.github.kubatatami.judonetworking.callbacks.Callback of the judonetworking
 * library (not on any registry). The connection package calls these on the main thread: onStart,
 * then exactly one of onSuccess or onError, then onFinish.
 */
package com.github.kubatatami.judonetworking.callbacks;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

public interface Callback<T> {

    void onStart(CacheInfo cacheInfo, AsyncResult asyncResult);

    void onSuccess(T result);

    void onError(JudoException e);

    void onProgress(int progress);

    void onFinish();
}
