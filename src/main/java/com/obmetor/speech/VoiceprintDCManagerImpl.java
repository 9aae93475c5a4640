/*
 * Manages voiceprint groups and users along two paths. Group and user calls go straight to the
 * ApiClient service with the current token. They pass through RetrofitCompose.io_main() and end in
 * observers that share the one session. Registration, validation and search are handed to that
 * session as a group, a user name, a code and a mode number, while the deprecated overloads send a
 * given file or byte array instead. The constructor must run before any of these, since it creates
 * the session, attaches the listener and points ApiClient at the auth host and port.
 */
package com.obmetor.speech;

import android.content.Context;

import com.obmetor.speech.http.RetrofitCompose;
import com.obmetor.speech.utils.L;
import com.obmetor.speech.voiceprint.callback.RequestCallback;
import com.obmetor.speech.voiceprint.interfaces.IVoiceprintDCManager;
import com.obmetor.speech.voiceprint.api.ApiClient;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class VoiceprintDCManagerImpl implements IVoiceprintDCManager {

    /**
     * Created once in the constructor and shared by every session call and every response
     * observer, so all results reach the same listener.
     */
    VoiceprintSession session;

    public VoiceprintDCManagerImpl(Context context, VoiceprintDCListener listener) {
        session = new VoiceprintSession(context);
        session.setListener(listener);
        // Sets the server from the host and port known now, so the service has an address before
        // the init observable emits anything.
        ApiClient.setServer(SpeechRecognizerManager.getAuthHost(), SpeechRecognizerManager.getAuthPort());
        try {
            SpeechRecognizerManager.getInitObservable().subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Boolean auth) {
                    // Each true emission repeats setServer with the host and port as they stand
                    // after initialization; false emissions and errors leave the earlier values in
                    // place.
                    if (auth) {
                        ApiClient.setServer(SpeechRecognizerManager.getAuthHost(), SpeechRecognizerManager.getAuthPort());
                    }
                }
            });
        } catch (Exception e) {
            // If subscribing throws, only a log line is written and the address set above stays in
            // use.
            L.d("HTTP", "ASR SDK版本过低");
        }
    }

    /**
     * 添加分组
     *
     * @param groupName 分组名称
     */
    @Override
    public void addGroup(String groupName) {
        // The observer is given the requested group name together with the session.
        ApiClient.getService().addGroup(SpeechRecognizerManager.getToken(), "1", groupName)
                .compose(RetrofitCompose.io_main()).subscribe(new GroupInfoObserver(session, groupName));
    }

    /**
     * 获取分组列表
     */
    @Override
    public void getGroupList() {
        ApiClient.getService().getGroupList(SpeechRecognizerManager.getToken(), "1")
                .compose(RetrofitCompose.io_main()).subscribe(new GroupListObserver(session));
    }

    /**
     * 删除分组
     *
     * @param groupId 分组id
     */
    @Override
    public void deleteGroup(int groupId) {
        // Passes a null callback; the two-argument overload below makes the same request but hands
        // over the caller's callback.
        ApiClient.getService().deleteGroup(SpeechRecognizerManager.getToken(), "1", groupId)
                .compose(RetrofitCompose.io_main()).subscribe(new TextStatusObserver(session, null));
    }

    /**
     * 删除分组
     *
     * @param groupId 分组id
     */
    @Override
    public void deleteGroup(int groupId, RequestCallback callback) {
        ApiClient.getService().deleteGroup(SpeechRecognizerManager.getToken(), "1", groupId)
                .compose(RetrofitCompose.io_main()).subscribe(new TextStatusObserver(session, callback));
    }

    @Override
    public void regUserByValidate(int groupId, String userName, RequestCallback callback) {
        // Differs from regUser with a callback only in the mode number, 4 here against 1; both
        // send an empty code.
        session.start(groupId, userName, "", 4, callback);
    }

    @Override
    public void regUser(int groupId, String userName) {
        session.start(groupId, userName, "", 1, null);
    }

    @Override
    public void regUser(int groupId, String userName, RequestCallback callback) {
        session.start(groupId, userName, "", 1, callback);
    }

    @Deprecated
    @Override
    public void regUser(int groupId, String userName, File file) {
        // Skips recording: the file goes to uploadFile with true, while the validateUser file
        // overload passes false and the caller's code.
        session.uploadFile(groupId, userName, "", file, true,null);
    }

    @Deprecated
    @Override
    public void regUser(int groupId, String userName, byte[] audio) {
        session.uploadRecording(groupId, userName, "", audio, true,null);
    }

    @Override
    public void commit() {
        session.commit();
    }

    @Override
    public void validateRegister(int groupId, String userName, String code, RequestCallback callback) {
        session.start(groupId, userName, code, 5, callback);
    }

    @Override
    public void validateUser(int groupId, String userName, String code) {
        session.start(groupId, userName, code, 2, null);
    }

    @Deprecated
    @Override
    public void validateUser(int groupId, String userName, String code, File file) {
        session.uploadFile(groupId, userName, code, file,false,null);
    }

    @Deprecated
    @Override
    public void validateUser(int groupId, String userName, String code, byte[] audio) {
        session.uploadRecording(groupId, userName, code, audio,false,null);
    }

    @Override
    public void validateSearch(String code) {
        // All four validateSearch overloads use mode 3 and fill a missing group with -1 and a
        // missing user name with "-1".
        session.start(-1, "-1", code, 3, null);
    }

    @Override
    public void validateSearch(int groupId, String code) {
        session.start(groupId, "-1", code, 3, null);
    }

    @Override
    public void validateSearch(String userName, String code) {
        session.start(-1, userName, code, 3, null);
    }

    @Override
    public void validateSearch(int groupId, String userName, String code) {
        session.start(groupId, userName, code, 3, null);
    }

    @Deprecated
    @Override
    public void validateSearch(int groupId, File file, String code) {
        // Unlike the other deprecated overloads, this goes through postFile with a "-1" user name
        // rather than uploadFile.
        session.postFile(groupId, "-1", file, code);
    }

    @Deprecated
    @Override
    public void validateSearch(int groupId, byte[] audio, String code) {
        session.postAudio(groupId, "-1", audio, code);
    }

    /**
     * 删除用户
     *
     * @param groupId  分组id
     * @param userName 用户名
     */
    @Override
    public void delUser(int groupId, String userName) {
        // Deletion results arrive through TextStatusObserver, the same observer used for group
        // deletion.
        ApiClient.getService().deleteVoiceprint(SpeechRecognizerManager.getToken(), "1", groupId, userName)
                .compose(RetrofitCompose.io_main()).subscribe(new TextStatusObserver(session, null));
    }

    @Override
    public void delUser(int groupId, String userName, RequestCallback callback) {
        ApiClient.getService().deleteVoiceprint(SpeechRecognizerManager.getToken(), "1", groupId, userName)
                .compose(RetrofitCompose.io_main()).subscribe(new TextStatusObserver(session, callback));
    }

    /**
     * 获取分组内所有用户信息
     *
     * @param groupId 分组id
     */
    @Override
    public void getGroupUsers(int groupId) {
        ApiClient.getService().getUserList(SpeechRecognizerManager.getToken(), "1", groupId)
                .compose(RetrofitCompose.io_main()).subscribe(new UserListObserver(session));
    }

    /**
     * 查询用户信息
     *
     * @param keyword 关键字
     */
    @Override
    public void searchUser(String keyword) {
        // The keyword goes to the verifyUser endpoint, and UserInfoObserver reads the result.
        ApiClient.getService().verifyUser(SpeechRecognizerManager.getToken(), "1", keyword)
                .compose(RetrofitCompose.io_main()).subscribe(new UserInfoObserver(session));
    }
}
