/*
 * Chained setup for an IVoiceprintDCManager: each setter returns the builder for further calls,
 * and build produces the manager.
 */
package com.obmetor.speech.voiceprint.interfaces;

import androidx.annotation.NonNull;

import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

public interface VoiceprintDCManagerBuilder {

    VoiceprintDCManagerBuilder platform(@NonNull String platform);

    VoiceprintDCManagerBuilder listener(@NonNull VoiceprintDCListener voiceprintDCListener);

    IVoiceprintDCManager build();
}
