/*
 * Builds the voiceprint manager through a fluent builder: with() returns one process-wide builder,
 * platform() and listener() configure it, and build() creates the manager that getInstance() later
 * returns. A static check at class load decides whether the core recognizer class is present.
 * Without that class, build() reports an error message to the listener and returns null.
 */
package com.obmetor.speech;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obmetor.speech.voiceprint.api.ApiClient;
import com.obmetor.speech.voiceprint.interfaces.IVoiceprintDCManager;
import com.obmetor.speech.voiceprint.interfaces.VoiceprintDCManagerBuilder;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

/**
* 声纹识别builder
*/
public class VoiceprintDCManager implements VoiceprintDCManagerBuilder {

    /**
     * Set once when the class loads; true means the recognizer manager class could not be found.
     */
    static boolean isNotCoreLibs = false;
    static VoiceprintDCManager voiceprintManager;
    static IVoiceprintDCManager voiceprintDCManager;

    static {
        try {
            Class.forName("com.obmetor.speech.SpeechRecognizerManager");
        } catch (ClassNotFoundException e) {
            isNotCoreLibs = true;
            e.printStackTrace();
        }
    }

    public static IVoiceprintDCManager getInstance() {
        return voiceprintDCManager;
    }

    /**
     * Double-checked creation: the Context from the first call is kept, and later calls ignore
     * their argument.
     */
    private static VoiceprintDCManager getInstance(Context context) {
        if (voiceprintManager == null) {
            synchronized (VoiceprintDCManager.class) {
                if (voiceprintManager == null) {
                    voiceprintManager = new VoiceprintDCManager(context);
                }
            }
        }
        return voiceprintManager;
    }

    private Context context;
    private VoiceprintDCListener mListener;

    private VoiceprintDCManager(Context context) {
        this.context = context;
    }

    public static VoiceprintDCManagerBuilder with(Context context) {
        return getInstance(context);
    }

    @Override
    public VoiceprintDCManagerBuilder platform(@NonNull String platform) {
        // Written to a static field on the API client, so it is shared process-wide rather than
        // held by this builder.
        ApiClient.platform = platform;// 标识平台
        return this;
    }

    /**
     * 设置监听器
     */
    @Override
    public VoiceprintDCManagerBuilder listener(@NonNull VoiceprintDCListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public IVoiceprintDCManager build() {
        if (isNotCoreLibs) {
            if (mListener != null) {
                mListener.onError("缺少核心库，请先集成RaisoundSDK");
            }
            new ClassNotFoundException("com.obmetor.speech.SpeechRecognizerManager").printStackTrace();
            return null;
        } else {
            // Each build() call replaces the instance that getInstance() returns.
            voiceprintDCManager = new VoiceprintDCManagerImpl(context, mListener);
            return voiceprintDCManager;
        }
    }


}
