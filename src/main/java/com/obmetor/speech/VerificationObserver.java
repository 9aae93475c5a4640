/*
 * Reports the result of a voiceprint check or registration upload. When the caller supplied a
 * callback, it receives only a code: 0 on success, or 1 with the exception message on failure.
 * Otherwise the score and word count from the response go to the shared session listener, and
 * errors go to the session.
 */
package com.obmetor.speech;

import com.obmetor.speech.voiceprint.api.BaseResponseObserver;
import com.obmetor.speech.voiceprint.callback.RequestCallback;
import com.obmetor.speech.voiceprint.dc.http.response.BaseResponse;
import com.obmetor.speech.voiceprint.dc.http.response.VoiceprintResult;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

class VerificationObserver extends BaseResponseObserver<VoiceprintResult> {
    final VoiceprintSession session;
    final RequestCallback callback;

    VerificationObserver(VoiceprintSession session, RequestCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onSuccess(BaseResponse<VoiceprintResult> baseResponse) {
        if (callback != null) {
            callback.onSuccess(0);
        } else {
            // Response data is read only on this branch, so callback users never see the score.
            VoiceprintResult data = baseResponse.getData();
            float score = data.getScore();
            int numwords = data.getNumwords();
            VoiceprintDCListener listener = VoiceprintSession.listener;
            if (listener != null) {
                listener.onVerification(score, numwords);
            }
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
