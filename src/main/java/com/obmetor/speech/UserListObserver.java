/*
 * Handles the reply to a user-list request. On success it forwards the response's list unchanged
 * to the shared session listener; on failure it sends the error to the session.
 */
package com.obmetor.speech;

import com.obmetor.speech.voiceprint.api.BaseResponseObserver;
import com.obmetor.speech.voiceprint.dc.http.response.BaseResponse;
import com.obmetor.speech.voiceprint.dc.http.response.UserList;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

import java.util.List;

class UserListObserver extends BaseResponseObserver<UserList> {
    final VoiceprintSession session;

    UserListObserver(VoiceprintSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess(BaseResponse<UserList> baseResponse) {
        List list = baseResponse.getData().getList();
        // Nothing is delivered when no listener has been set on any session.
        VoiceprintDCListener listener = VoiceprintSession.listener;
        if (listener != null) {
            listener.onUserResult(list);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        session.onError(e);
    }
}
