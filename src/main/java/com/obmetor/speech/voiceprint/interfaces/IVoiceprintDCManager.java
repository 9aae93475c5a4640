package com.obmetor.speech.voiceprint.interfaces;

import com.obmetor.speech.voiceprint.callback.RequestCallback;

import java.io.File;

/**
 * Every method returns nothing. Group, user, verification and search results arrive through the
 * VoiceprintDCListener the manager was built with. Overloads taking a RequestCallback also report
 * whether that one call succeeded or failed. commit submits a registration started with regUser.
 * The File and byte[] overloads are deprecated in favour of the overloads without audio input. In
 * the validateSearch overloads a lone String is the code, not a user name, so check which position
 * each String argument takes.
 */
public interface IVoiceprintDCManager {
    /**
     * 添加分组
     *
     * @param groupName 分组名称
     */
    void addGroup(String groupName);


    /**
     * 获取分组列表
     */
    void getGroupList();


    /**
     * 删除分组
     *
     * @param groupId 分组id
     */
    void deleteGroup(int groupId);

    /**
     * 删除分组
     *
     * @param groupId 分组id
     */
    void deleteGroup(int groupId, RequestCallback callback);

    /**
     * 注册声纹（带验证）
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    void regUserByValidate(int groupId, String userName, RequestCallback callback);

    /**
     * 注册声纹
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    void regUser(int groupId, String userName);

    /**
     * 注册声纹
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    void regUser(int groupId, String userName, RequestCallback callback);

    /**
     * 注册声纹（文件版）
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    @Deprecated
    void regUser(int groupId, String userName, File file);


    /**
     * 注册声纹（音频版）
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    @Deprecated
    void regUser(int groupId, String userName, byte[] audio);

    /**
     * 提交注册
     */
    void commit();

    /**
     * 验证注册
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    void validateRegister(int groupId, String userName, String code, RequestCallback callback);

    /**
     * 验证声纹
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    void validateUser(int groupId, String userName, String code);

    /**
     * 验证声纹
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    @Deprecated
    void validateUser(int groupId, String userName, String code, File file);

    /**
     * 验证声纹
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    @Deprecated
    void validateUser(int groupId, String userName, String code, byte[] audio);

    /**
     * 检索声纹
     */
    void validateSearch(String code);

    /**
     * 检索声纹
     *
     * @param groupId 分组id
     */
    void validateSearch(int groupId, String code);

    /**
     * 检索声纹
     *
     * @param userName 用户名
     */
    void validateSearch(String userName, String code);


    /**
     * 检索声纹
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    void validateSearch(int groupId, String userName, String code);

    /**
     * 检索声纹
     *
     * @param groupId 分组id
     */
    @Deprecated
    void validateSearch(int groupId, File file, String code);

    /**
     * 检索声纹
     *
     * @param groupId 分组id
     */
    @Deprecated
    void validateSearch(int groupId, byte[] audio, String code);

    /**
     * 删除用户
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    void delUser(int groupId, String userName);

    /**
     * 删除用户
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    void delUser(int groupId, String userName, RequestCallback callback);

    /**
     * 获取分组内所有用户信息
     *
     * @param groupId 分组id
     */
    void getGroupUsers(int groupId);

    /**
     * 查询用户信息
     *
     * @param keyword 关键字
     */
    void searchUser(String keyword);
}
