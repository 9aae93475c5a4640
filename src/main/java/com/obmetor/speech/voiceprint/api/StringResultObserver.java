package com.obmetor.speech.voiceprint.api;

import com.obmetor.speech.utils.L;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class StringResultObserver implements Observer<ResponseBody> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    public abstract void onSuccess(String t);

    public abstract void onFailure(Throwable e);

    /**
     * Expects JSON with code and description. A missing code reads as 0 and counts as failure,
     * with description as the message. A body that is not JSON, or a failure while reading or
     * handling it, goes to onFailure.
     */
    @Override
    public void onNext(ResponseBody value) {

        try {
            String body = new String(value.bytes());
            L.d("VPR", "result:" + body);

            JSONObject object = new JSONObject(body);
            String description = object.optString("description");

            int code = object.optInt("code");
            if (code != 200) {
                // Passing through onError shares its log line with transport errors.
                onError(new Exception(description));
            } else {
                onSuccess(description);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        L.d("VPR", "onError:" + e.getMessage());
        onFailure(e);
    }
}
