/*
 * Stand-in for the core speech library's SpeechRecognizerManager, which no registry serves. It
 * holds only the members that the voiceprint library calls. The microphone is a device, so
 * recording reads raw PCM (16 kHz, 16-bit little-endian, mono) from the file named by the system
 * property speech.record.file; sign-in is a plain stand-in that reads speech.auth.host,
 * speech.auth.port and speech.token.
 */
package com.obmetor.speech;

import android.content.Context;

import com.obmetor.speech.listener.RecognizerListener;

import io.reactivex.Observable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class SpeechRecognizerManager {

    public static SpeechRecognizerManager speechRecognizer;
    public static RecognizerListener vpListener;

    private static volatile boolean recognizing;

    public static SpeechRecognizerManager with(Context context) {
        return new SpeechRecognizerManager();
    }

    public SpeechRecognizerManager build() {
        speechRecognizer = this;
        return this;
    }

    /**
     * Hands the PCM file named by speech.record.file to vpListener in chunks of 3200 bytes
     * (100 ms), then stays recognizing until stopNow().
     */
    public static void start() {
        recognizing = true;
        String path = System.getProperty("speech.record.file");
        if (path == null) {
            return;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] chunk = new byte[3200];
            int read;
            while ((read = in.read(chunk)) > 0) {
                RecognizerListener listener = vpListener;
                if (listener != null) {
                    listener.onRecordData(Arrays.copyOf(chunk, read));
                }
            }
        } catch (IOException e) {
            RecognizerListener listener = vpListener;
            if (listener != null) {
                listener.onError(new SpeechError());
            }
        }
    }

    public static void stopNow() {
        recognizing = false;
    }

    public static boolean isRecognizing() {
        return recognizing;
    }

    public static String getToken() {
        return System.getProperty("speech.token", "local");
    }

    public static String getAuthHost() {
        return System.getProperty("speech.auth.host", "http://localhost");
    }

    public static int getAuthPort() {
        return Integer.parseInt(System.getProperty("speech.auth.port", "8080"));
    }

    public static Observable<Boolean> getInitObservable() {
        return Observable.just(true);
    }
}
