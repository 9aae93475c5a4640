/*
 * Stand-in for the core speech library's recognizer callbacks: the six that VoiceprintSession
 * implements.
 */
package com.obmetor.speech.listener;

import com.obmetor.speech.AsrResult;
import com.obmetor.speech.SpeechError;

public interface RecognizerListener {

    void onResult(AsrResult recognizedText, boolean isLast);

    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onRecordData(byte[] data);
}
