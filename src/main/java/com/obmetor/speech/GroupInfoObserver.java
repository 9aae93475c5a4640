/*
 * Handles the reply to a single-group lookup. On success it names the returned group and passes
 * it, in a one-element list, to the listener shared by all sessions; on failure it sends the error
 * to the session.
 */
package com.obmetor.speech;

import com.obmetor.speech.voiceprint.api.BaseResponseObserver;
import com.obmetor.speech.voiceprint.dc.http.response.BaseResponse;
import com.obmetor.speech.voiceprint.dc.http.response.GroupInfo;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

import java.util.ArrayList;

class GroupInfoObserver extends BaseResponseObserver<GroupInfo> {
    final VoiceprintSession session;
    final String groupName;

    GroupInfoObserver(VoiceprintSession session, String groupName) {
        this.session = session;
        this.groupName = groupName;
    }

    @Override
    public void onSuccess(BaseResponse<GroupInfo> infoBaseResponse) {
        GroupInfo groupInfo = infoBaseResponse.getData();
        // Overwrites any name in the response with the one the caller asked for.
        groupInfo.setName(groupName);
        ArrayList<GroupInfo> list = new ArrayList<>();
        list.add(groupInfo);
        // This is a static field and may be null, in which case the result is dropped.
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
