/*
 * Holds a verify reply's score and numwords; both read 0 when the reply leaves them out.
 */
package com.obmetor.speech.voiceprint.dc.http.response;

/**
 * Verification result: the score against the registered voice and the number of words heard.
 */
public class VoiceprintResult {
    float score;
    int numwords;

    public float getScore() {
        return score;
    }

    public int getNumwords() {
        return numwords;
    }
}
