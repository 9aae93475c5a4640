/*
 * Holds the users under a reply's list key, or null when that key is absent.
 */
package com.obmetor.speech.voiceprint.dc.http.response;

import java.util.List;

/**
 * Wrapper for a group's user list.
 */
public class UserList {

    List<UserInfo> list;

    public List<UserInfo> getList() {
        return list;
    }
}
