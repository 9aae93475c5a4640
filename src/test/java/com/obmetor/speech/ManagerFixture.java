/*
 * Each test gets a fresh VoiceprintServer, system properties that point sign-in at it, and a
 * manager whose answers pile up in Answers.lines in arrival order. A test calls a manager method
 * and then next(), which pumps the main looper until an answer lands. Every call must be matched
 * by one next(), or a later check reads an earlier answer. Audio is made by voice() and wav() and
 * is passed as bytes, through file(), or staged with record() for the next recording.
 */
package com.obmetor.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obmetor.speech.server.VoiceprintServer;
import com.obmetor.speech.voiceprint.callback.RequestCallback;
import com.obmetor.speech.voiceprint.dc.http.response.GroupInfo;
import com.obmetor.speech.voiceprint.dc.http.response.UserInfo;
import com.obmetor.speech.voiceprint.interfaces.IVoiceprintDCManager;
import com.obmetor.speech.voiceprint.internal.audio.WavHeaderWriter;
import com.obmetor.speech.voiceprint.listener.VoiceprintDCListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in on a free port, points the core library stand-in at it and builds
 * the manager as an app does, with a listener (also the callback) that keeps each answer as a line.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ManagerFixture {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * answers is both the listener given to build() and the callback that tests pass by hand, so
     * every way an answer arrives ends in the same lines list.
     */
    final Answers answers = new Answers();
    IVoiceprintDCManager manager;
    VoiceprintServer server;

    @Before
    public void buildManager() throws IOException {
        // Port 0 lets the system pick a free port, which start() returns for speech.auth.port, so
        // runs never depend on a fixed port being free.
        server = new VoiceprintServer(0);
        System.setProperty("speech.auth.host", "http://localhost");
        System.setProperty("speech.auth.port", String.valueOf(server.start()));
        // System properties live for the whole JVM, so a recording staged by an earlier test is
        // cleared before this one starts.
        System.clearProperty("speech.record.file");
        manager = VoiceprintDCManager.with(RuntimeEnvironment.getApplication())
                .platform("android").listener(answers).build();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper until the listener or a callback answers, and returns that answer.
     */
    String next() throws InterruptedException {
        // Under Robolectric the main looper runs posted tasks only when idled, so results
        // delivered there appear only inside this loop. It polls every 10 ms for at most 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (answers.lines.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with a message instead of throwing on an empty list, and removing index 0 hands
        // answers out first in, first out.
        assertFalse("no answer in time", answers.lines.isEmpty());
        return answers.lines.remove(0);
    }

    /**
     * Adds group family (id 1), then group work (id 2), one answer at a time.
     */
    void addGroups() throws InterruptedException {
        manager.addGroup("family");
        assertEquals("groups 1:family", next());
        manager.addGroup("work");
        assertEquals("groups 2:work", next());
    }

    /**
     * PCM of a voice: bursts of 300 ms of one pitch, 200 ms of silence before each and at the end.
     */
    static byte[] voice(int hz, int bursts) {
        // Time is cut into 1600-sample slots (100 ms at 16 kHz). Each burst takes five slots, two
        // silent then three of tone, and two silent slots close the clip; bursts = 3 gives (15 +
        // 2) * 1600 = 27200 samples.
        short[] samples = new short[(bursts * 5 + 2) * 1600];
        for (int burst = 0; burst < bursts; burst++) {
            for (int i = 0; i < 4800; i++) {
                // The tone restarts at phase 0 in every burst and lines up with slot edges, so
                // each tone slot is a voiced frame for VoiceprintServer. Amplitude 8000 gives a
                // mean absolute sample near 8000 * 2 / π ≈ 5093, far above its threshold of 500.
                samples[(burst * 5 + 2) * 1600 + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000));
            }
        }
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // Each sample is written little-endian: the low byte first, then the high byte from
            // the sign-keeping shift, which is the byte order VoiceprintServer decodes.
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return pcm;
    }

    static byte[] wav(int hz, int bursts) {
        // Makes the same tone with a WAV header in front, for calls that take the audio directly
        // instead of recording it.
        return WavHeaderWriter.pcmToWav(voice(hz, bursts));
    }

    File file(byte[] data) throws IOException {
        // TemporaryFolder deletes these files after each test.
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Makes the core library stand-in record this voice at its next start().
     */
    void record(int hz, int bursts) throws IOException {
        // The path stays set until it is cleared or replaced, so every later recording in the test
        // replays this voice.
        System.setProperty("speech.record.file", file(voice(hz, bursts)).getPath());
    }

    /**
     * Turns every listener and callback event into one line whose first word names the event, so
     * tests compare answers as plain strings; for example, a list of groups 1 and 2 reads groups
     * 1:family 2:work.
     */
    static class Answers implements VoiceprintDCListener, RequestCallback {
        final List<String> lines = new ArrayList<>();

        private void add(String line) {
            System.out.println("answer: " + line);
            lines.add(line);
        }

        /**
         * Each user prints as a space then name@group_id. An empty list therefore adds nothing,
         * and a search without matches reads just search and its status, as in search 3.
         */
        private static String users(List<UserInfo> users) {
            StringBuilder text = new StringBuilder();
            for (UserInfo user : users) {
                text.append(' ').append(user.getName()).append('@').append(user.getGroup_id());
            }
            return text.toString();
        }

        @Override
        public void onGroupResult(List<GroupInfo> results) {
            StringBuilder text = new StringBuilder("groups");
            for (GroupInfo group : results) {
                text.append(' ').append(group.getId()).append(':').append(group.getName());
            }
            add(text.toString());
        }

        @Override
        public void onUserResult(List<UserInfo> results) {
            add("users" + users(results));
        }

        @Override
        public void onVerification(float score, int status) {
            add("verification " + score + " " + status);
        }

        @Override
        public void onSearch(List<UserInfo> users, int status) {
            add("search" + users(users) + " " + status);
        }

        @Override
        public void onStatusResult(String status) {
            add("status " + status);
        }

        @Override
        public void onError(String code) {
            add("error " + code);
        }

        @Override
        public void onSuccess(int requestCode) {
            add("success " + requestCode);
        }

        @Override
        public void onFailure(int requestCode, String msg) {
            add("failure " + requestCode + " " + msg);
        }
    }
}
