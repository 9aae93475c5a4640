/*
 * Wraps the list of groups carried by a group-list response.
 */
package com.obmetor.speech.voiceprint.dc.http.response;

import java.util.List;

public class GroupList {

    List<GroupInfo> list;

    public List<GroupInfo> getList() {
        return list;
    }

    public void setList(List<GroupInfo> list) {
        this.list = list;
    }
}
