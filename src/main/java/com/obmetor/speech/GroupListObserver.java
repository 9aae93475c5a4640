/*
 * Handles the reply to a group-list request. On success it passes the response's list unchanged to
 * the shared session listener; on failure it sends the error to the session.
 */
package com.obmetor.speech;

import com.obmetor.speech.voiceprint.api.BaseResponseObserver;
import com.obmetor.speech.voiceprint.dc.http.response.BaseResponse;
import com.obmetor.speech.voiceprint.dc.http.response.GroupList;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

import java.util.List;

class GroupListObserver extends BaseResponseObserver<GroupList> {
    final VoiceprintSession session;

    GroupListObserver(VoiceprintSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess(BaseResponse<GroupList> groupListBaseResponse) {
        List list = groupListBaseResponse.getData().getList();
        // Read once into a local so the null check and the call see the same static value.
        VoiceprintDCListener listener = VoiceprintSession.listener;
        if (listener != null) {
            listener.onGroupResult(list);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        session.onError(e);
    }
}
