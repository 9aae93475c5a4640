package com.obmetor.speech.voiceprint.listener;

import com.obmetor.speech.voiceprint.dc.http.response.GroupInfo;
import com.obmetor.speech.voiceprint.dc.http.response.UserInfo;

import java.util.List;

/**
 * 声纹结果回调
 */
public interface VoiceprintDCListener {

    /**
     * 分组列表
     */
    void onGroupResult(List<GroupInfo> results);

    /**
     * 分组下用户列表
     */
    void onUserResult(List<UserInfo> results);

    /**
     * 声纹验证结果
     */
    void onVerification(float score,int status);

    /**
     * 声纹检索结果
     */
    void onSearch(List<UserInfo> users,int status);

    /**
     * 声纹状态
     */
    void onStatusResult(String status);

    /**
     * 出现错误时回调
     */
    void onError(String code);
}
