/*
 * Turns typed BaseResponse emissions into two callbacks. A code of exactly 200 goes to onSuccess.
 * Any other code, such as 201, becomes onFailure carrying the server's description. Network and
 * parse errors reaching onError also end in onFailure.
 */
package com.obmetor.speech.voiceprint.api;

import com.obmetor.speech.utils.L;
import com.obmetor.speech.voiceprint.dc.http.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseResponseObserver<T> implements Observer<BaseResponse<T>> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    public abstract void onSuccess(BaseResponse<T> t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(BaseResponse<T> response) {
        L.d("VPR","result:"+ response.toString());

        if (response.getCode() != 200) {
            onFailure(new Exception(response.getDescription()));
        } else {
            onSuccess(response);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }
}
