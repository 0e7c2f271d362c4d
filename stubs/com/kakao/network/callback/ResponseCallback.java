/*
 * Stand-in for the Kakao SDK's com.kakao.network.callback.ResponseCallback (not served by any
 * registry here): the result of a Kakao request, either onSuccess or onFailure.
 */
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
