/*
 * Handles the reply to a single-user lookup. A non-null user is wrapped in a one-element list, so
 * the listener gets the same shape as a user-list reply; failures go to the session's error path.
 */
package com.obmetor.speech;

import com.obmetor.speech.voiceprint.api.BaseResponseObserver;
import com.obmetor.speech.voiceprint.dc.http.response.BaseResponse;
import com.obmetor.speech.voiceprint.dc.http.response.UserInfo;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

import java.util.ArrayList;

class UserInfoObserver extends BaseResponseObserver<UserInfo> {
    final VoiceprintSession session;

    UserInfoObserver(VoiceprintSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess(BaseResponse<UserInfo> baseResponse) {
        UserInfo userInfo = baseResponse.getData();
        // When the data field is empty, nothing is called, so the listener is not told.
        if (userInfo != null) {
            ArrayList<UserInfo> list = new ArrayList<>();
            list.add(userInfo);
            VoiceprintDCListener listener = VoiceprintSession.listener;
            if (listener != null) {
                listener.onUserResult(list);
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        session.onError(e);
    }
}
