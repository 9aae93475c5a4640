/*
 * Holds a group record from a response that may use either id or group_id and either name or
 * groupName. Each getter resolves its pair, so callers see one id and one name.
 */
package com.obmetor.speech.voiceprint.dc.http.response;

import android.text.TextUtils;

public class GroupInfo {
    int id = -1;
    int group_id = -1;
    String groupName;
    String name;

    public int getId() {
        // -1 marks an unset id: with id -1 and group_id 7, getId returns 7.
        if (id == -1) {
            return group_id;
        } else {
            return id;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroup_id() {
        return getId();
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroupName() {
        return getName();
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? groupName : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
