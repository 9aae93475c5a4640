package com.obmetor.speech;

import com.obmetor.speech.voiceprint.api.StringResultObserver;
import com.obmetor.speech.voiceprint.callback.RequestCallback;

/**
 * Status-string reply handler. A non-null callback receives only 0 or 1; otherwise the session
 * forwards the status or the error to its listener.
 */
class StatusObserver extends StringResultObserver {
    final VoiceprintSession session;
    final RequestCallback callback;

    StatusObserver(VoiceprintSession session, RequestCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String s) {
        if (callback != null) {
            callback.onSuccess(0);
        } else {
            session.onStatusResult(s);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (callback != null) {
            callback.onFailure(1, e.getMessage());
        } else {
            session.onError(e);
        }
    }
}
