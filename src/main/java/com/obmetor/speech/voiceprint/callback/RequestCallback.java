/*
 * Reports either success or a failure message for a request, keyed by request code.
 */
package com.obmetor.speech.voiceprint.callback;

public interface RequestCallback {

    void onSuccess(int requestCode);

    void onFailure(int requestCode,String msg);

}
