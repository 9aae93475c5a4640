/*
 * Holds a search reply; user keeps its reply field's singular name even though it holds the list
 * of matches.
 */
package com.obmetor.speech.voiceprint.dc.http.response;

import java.util.List;

/**
 * Search result: the number of words heard and the matching users.
 */
public class VoiceprintSearchResult {
    int numwords;
    List<UserInfo> user;

    public int getNumwords() {
        return numwords;
    }

    public List<UserInfo> getUser() {
        return user;
    }
}
