/*
 * Carries one user from a reply. group_id keeps the reply field's underscore, and the primitive
 * score reads 0 wherever a reply leaves it out.
 */
package com.obmetor.speech.voiceprint.dc.http.response;

/**
 * One user of a group; score is set only in search results.
 */
public class UserInfo {
    String name;
    int group_id;
    float score;

    public String getName() {
        return name;
    }

    public int getGroup_id() {
        return group_id;
    }

    public float getScore() {
        return score;
    }
}
