/*
 * Records microphone audio and uploads it for voiceprint registration, verification or search.
 * start() stores the request fields and a mode, hooks recognizerListener into the shared
 * recognizer so raw PCM frames build up in audioBuffer, and starts recording. commit() stops
 * recording, wraps the buffer as WAV and dispatches on mode to one of the upload methods. Each
 * upload builds a multipart form with the token and request fields and subscribes an observer. The
 * observer reports to the request callback or to the static listener shared by every session.
 */
package com.obmetor.speech;

import android.content.Context;
import android.util.Log;

import com.obmetor.speech.http.RetrofitCompose;
import com.obmetor.speech.listener.RecognizerListener;
import com.obmetor.speech.utils.L;
import com.obmetor.speech.voiceprint.api.ApiClient;
import com.obmetor.speech.voiceprint.api.BaseResponseObserver;
import com.obmetor.speech.voiceprint.callback.RequestCallback;
import com.obmetor.speech.voiceprint.dc.http.response.BaseResponse;
import com.obmetor.speech.voiceprint.dc.http.response.VoiceprintSearchResult;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;
import com.obmetor.speech.voiceprint.internal.audio.WavHeaderWriter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class VoiceprintSession {
    private int groupId;
    private String userName;
    private String code;
    /**
     * Per-request callback handed to the observers; when it is null, results go to the listener
     * instead.
     */
    private RequestCallback callback;
    /**
     * Set by start(); chooses how this session's commit() uploads.
     */
    private int mode;

    /**
     * Static, so calling setListener on any session changes where every session and observer
     * reports.
     */
    static VoiceprintDCListener listener;
    private Context context;

    protected VoiceprintSession(Context context) {
        this.context = context;
    }

    protected void setListener(VoiceprintDCListener listener) {
        this.listener = listener;
    }

    /**
     * Only onRecordData does anything; recognition results, volume and errors from the recognizer
     * are ignored here.
     */
    RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onResult(AsrResult recognizedText, boolean isLast) {

        }

        @Override
        public void onVolumeChanged(int volume) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onError(SpeechError error) {

        }

        @Override
        public void onRecordData(byte[] data) {
            // The buffer grows by copying into a new array each time; for example, 3200 cached
            // bytes plus a 640-byte frame gives a 3840-byte array.
            byte[] temp = new byte[audioBuffer.length + data.length];

            System.arraycopy(audioBuffer, 0, temp, 0, audioBuffer.length); // 将已缓存的录音复制到 temp 中

            System.arraycopy(data, 0, temp, audioBuffer.length, data.length); // 将新录音追加到 temp 中
            audioBuffer = temp;
        }
    };

    /**
     * 开始录音，提交时按 mode 上传
     *
     * @param mode 1、2：上传录音（1 返回状态，2 返回验证结果）；3：查询；4、5：以另一组接口上传录音（4 返回状态，5 返回验证结果）
     */
    protected void start(int groupId, String userName, String code, int mode, RequestCallback callback) {
        this.mode = mode;
        this.groupId = groupId;
        this.userName = userName;
        this.code = code;
        this.callback = callback;
        // Clears the hook and empties the buffer before attaching this session's listener, so each
        // start begins with no audio.
        SpeechRecognizerManager.vpListener = null;
        audioBuffer = new byte[0];
        SpeechRecognizerManager.vpListener = recognizerListener;
        // Builds the shared recognizer on first use, with this session's context.
        if (SpeechRecognizerManager.speechRecognizer == null) {
            SpeechRecognizerManager.with(context).build();
        }
        // If the recognizer is already running, it is not restarted and recording is left
        // unchanged.
        if (!SpeechRecognizerManager.isRecognizing()) {
            SpeechRecognizerManager.start();
            recording = true;

        }
    }

    /**
     * Stops the recognizer only if recording is set, then uploads everything buffered since
     * start(); an unknown mode uploads nothing.
     */
    protected void commit() {
        if (recording) {
            SpeechRecognizerManager.stopNow();
            recording = false;
        }
        // Logs the request fields before dispatch; the token is not included.
        L.d("Voiceprint", "commit:group_id:" + groupId + ",user:" + userName + ",code:" + code);
        // Every branch first converts the raw PCM with WavHeaderWriter.pcmToWav. Modes 1-2 and 4-5
        // differ only in the endpoint pair, and mode 3 passes code as the search content field.
        switch (mode) {
            case 1:
                uploadRecording(groupId, userName, code, WavHeaderWriter.pcmToWav(audioBuffer), true, callback);
                break;
            case 2:
                uploadRecording(groupId, userName, code, WavHeaderWriter.pcmToWav(audioBuffer), false, callback);
                break;
            case 3:
                postAudio(groupId, userName, WavHeaderWriter.pcmToWav(audioBuffer), code);
                break;
            case 4:
                uploadAudio(groupId, userName, code, WavHeaderWriter.pcmToWav(audioBuffer), true, callback);
                break;
            case 5:
                uploadAudio(groupId, userName, code, WavHeaderWriter.pcmToWav(audioBuffer), false, callback);
                break;
            default:
                break;
        }
        // Reassigning the field does not touch the array already handed to the upload, so the next
        // recording starts empty.
        audioBuffer = new byte[0];
    }


    /**
     * 上传语音文件
     */
    protected void uploadFile(
            int groupId,
            String userName,
            String code,
            File file,
            boolean stringResult,
            RequestCallback callback) {
        // Uploads a file from disk instead of recorded audio; the multipart part keeps the file's
        // own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        postVoiceprintPart(groupId, userName, code, body, stringResult, callback);
    }

    /**
     * 上传语音物件
     */
    protected void uploadRecording(
            int groupId,
            String userName,
            String code,
            byte[] audioByte,
            boolean stringResult,
            RequestCallback callback) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioByte);
        // The part name is the user name followed by the current milliseconds; for example, user
        // "u1" at 12345 ms gives "u112345.wav".
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", userName + (System.currentTimeMillis()) + ".wav", requestBody);
        postVoiceprintPart(groupId, userName, code, body, stringResult, callback);
    }

    /**
     * 以另一组接口上传语音
     */
    protected void uploadAudio(
            int groupId,
            String userName,
            String code,
            byte[] audioByte,
            boolean stringResult,
            RequestCallback callback) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioByte);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", userName + (System.currentTimeMillis()) + ".wav", requestBody);

        // Same form fields as postVoiceprintPart, but sent to the add/verify and validate/register
        // endpoints; server_type is always "1".
        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", RequestBody.create(MediaType.parse("text/plain"), SpeechRecognizerManager.getToken()));
        map.put("name", RequestBody.create(MediaType.parse("text/plain"), userName));
        map.put("group_id", RequestBody.create(MediaType.parse("text/plain"), (groupId + "")));
        map.put("server_type", RequestBody.create(MediaType.parse("text/plain"), "1"));
        map.put("content", RequestBody.create(MediaType.parse("text/plain"), code));
        // true returns a status string through TextStatusObserver; false returns score and word
        // count through VerificationObserver.
        if (stringResult) {
            ApiClient.getService().addVoiceprintVerify(map, body)
                    .compose(RetrofitCompose.io_main())
                    .subscribe(new TextStatusObserver(this, callback));
        } else {
            ApiClient.getService().validateAndRegister(map, body)
                    .compose(RetrofitCompose.io_main())
                    .subscribe(new VerificationObserver(this, callback));
        }
    }

    /**
     * Shared by uploadFile and uploadRecording: builds the text form fields and sends the audio
     * part to addVoiceprint or validateVoiceprint.
     */
    private void postVoiceprintPart(
            int groupId,
            String userName,
            String code,
            MultipartBody.Part body,
            boolean stringResult,
            RequestCallback callback) {

        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", RequestBody.create(MediaType.parse("text/plain"), SpeechRecognizerManager.getToken()));
        map.put("name", RequestBody.create(MediaType.parse("text/plain"), userName));
        map.put("group_id", RequestBody.create(MediaType.parse("text/plain"), (groupId + "")));
        map.put("server_type", RequestBody.create(MediaType.parse("text/plain"), "1"));
        map.put("content", RequestBody.create(MediaType.parse("text/plain"), code));

        // Same choice as in uploadAudio, made here against the add and validate endpoints.
        if (stringResult) {
            ApiClient.getService().addVoiceprint(map, body)
                    .compose(RetrofitCompose.io_main())
                    .subscribe(new TextStatusObserver(this, callback));
        } else {
            ApiClient.getService().validateVoiceprint(map, body)
                    .compose(RetrofitCompose.io_main())
                    .subscribe(new VerificationObserver(this, callback));
        }
    }

    /**
     * 上传语音文件
     */
    protected void postFile(int groupId, String userName, File file, String content) {
        // Search counterpart of uploadFile: the file's own name is kept, and content becomes the
        // search form's content field.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        postSearchAndLog(body, groupId, userName, content);
    }

    /**
     * Sends the search, then sends the same form again to searchVoiceprintResponse only to log the
     * raw body, so each search makes two requests.
     */
    private void postSearchAndLog(MultipartBody.Part body, int groupId, String userName, String content) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", RequestBody.create(MediaType.parse("text/plain"), SpeechRecognizerManager.getToken()));
        map.put("server_type", RequestBody.create(MediaType.parse("text/plain"), "1"));
        map.put("content", RequestBody.create(MediaType.parse("text/plain"), content));
        map.put("group_id", RequestBody.create(MediaType.parse("text/plain"), (groupId + "")));
        // user_id is fixed at -1 for every search.
        map.put("user_id", RequestBody.create(MediaType.parse("text/plain"), "-1"));
        map.put("name", RequestBody.create(MediaType.parse("text/plain"), userName));
        // The token is masked in the log, while the other fields are logged as sent.
        L.d("HTTP", "token:***");
        L.d("HTTP", "server_type:1");
        L.d("HTTP", "content:" + content);
        L.d("HTTP", "group_id:" + groupId);
        L.d("HTTP", "user_id:-1");
        L.d("HTTP", "name:" + userName);

        ApiClient.getService().searchVoiceprint(map, body)
                .compose(RetrofitCompose.io_main())
                .subscribe(new BaseResponseObserver<VoiceprintSearchResult>() {
                    @Override
                    public void onSuccess(BaseResponse<VoiceprintSearchResult> baseResponse) {
                        // Reports the matched users and the word count together; the list is
                        // passed on as the response holds it.
                        int numwords = baseResponse.getData().getNumwords();
                        List list = baseResponse.getData().getUser();
                        VoiceprintDCListener current = listener;
                        if (current != null) {
                            current.onSearch(list, numwords);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Routes to the session's error path, which reports the message through
                        // the shared listener.
                        VoiceprintSession.this.onError(e);
                    }
                });

        // 原始响应输出到日志
        ApiClient.getService().searchVoiceprintResponse(map, body)
                .compose(RetrofitCompose.io_main())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody bodyResponse) {
                        try {
                            // The body is read fully into a string for logging; failures of this
                            // second request are ignored.
                            L.d("verificationSearchOrg", new String(bodyResponse.bytes()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Forwards only the exception message, so the listener receives null when the throwable has
     * none.
     */
    void onError(Throwable e) {
        VoiceprintDCListener current = listener;
        if (current != null) {
            current.onError(e.getMessage());
        }
    }

    /**
     * Target of TextStatusObserver when no callback was given; does nothing without a listener.
     */
    void onStatusResult(String status) {
        VoiceprintDCListener current = listener;
        if (current != null) {
            current.onStatusResult(status);
        }
    }

    /**
     * 上传录音查询
     */
    protected void postAudio(int groupId, String userName, byte[] audioByte, String content) {
        // Logs the WAV byte count before uploading.
        Log.d("Voiceprint", "file:" + audioByte.length);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioByte);
        // Unlike the registration uploads, the part name is just the current milliseconds plus
        // ".wav".
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".wav", requestBody);
        postSearchAndLog(body, groupId, userName, content);
    }

    /**
     * Set only when start() itself launched the recognizer; commit() uses it to decide whether to
     * stop it.
     */
    private boolean recording = false;
    /**
     * Raw PCM frames from the recognizer, appended by onRecordData and emptied by start() and
     * commit().
     */
    private byte[] audioBuffer = new byte[0];
}
