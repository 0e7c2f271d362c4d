/*
 * Receives a background result on success, or a failure signal with no details.
 */
package com.brasarix.reporter.listener;

public interface NetworkResultListener<T> {
    void onSuccess(T resultData);
    void onFail();
}
