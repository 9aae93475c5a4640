/*
 * Stand-in for the voiceprint server, which cannot be had here. It serves the v3/speaker/ endpoints
 * that the library calls over the JDK's HttpServer on 127.0.0.1, with its groups and voices in
 * memory. Requests are POSTs of form fields, url-encoded or multipart (the audio in part "file");
 * every reply is HTTP 200 with {"code", "description", "data"}, code 200 meaning success. Real
 * speaker recognition would outgrow every caller, so voices are compared plainly: audio is 16 kHz
 * 16-bit mono PCM (a WAV header is skipped), cut into 100 ms frames; a frame is voiced when its
 * mean absolute sample is at least 500, numwords counts the runs of voiced frames, a voice's
 * feature is its zero-crossing rate over its voiced frames, and two voices score the smaller rate
 * over the larger. The token and server_type fields are taken and not checked.
 */
package com.obmetor.speech.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VoiceprintServer {
    private static final String PREFIX = "/v3/speaker/";
    private static final int FRAME = 1600;
    private static final int VOICED = 500;
    private static final float MATCH = 0.8f;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<Integer, Group> groups = new TreeMap<>();
    private int nextGroupId = 1;

    /**
     * Binds to 127.0.0.1 at the given port; 0 takes a free one, which start() reports.
     */
    public VoiceprintServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        System.out.println("server: " + path + " platform=" + exchange.getRequestHeaders().getFirst("platform"));
        Form form = new Form(exchange);
        byte[] body = gson.toJson(route(path, form)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Reply route(String path, Form form) {
        String name = form.fields.get("name");
        int groupId = groupId(form);
        Group group = groups.get(groupId);
        switch (path) {
            case "group/add":
                if (name == null || name.isEmpty()) {
                    return new Reply(400, "group name is empty", null);
                }
                Group added = new Group(nextGroupId++, name);
                groups.put(added.id, added);
                return new Reply(200, "group added", added);
            case "group/get":
                return new Reply(200, "ok", map("list", new ArrayList<>(groups.values())));
            case "group/delete":
                if (group == null) {
                    return new Reply(404, "group not found", null);
                }
                groups.remove(group.id);
                return new Reply(200, "group deleted", null);
            case "user/list":
                if (group == null) {
                    return new Reply(404, "group not found", null);
                }
                List<User> users = new ArrayList<>();
                for (String user : group.voices.keySet()) {
                    users.add(new User(user, group.id, null));
                }
                return new Reply(200, "ok", map("list", users));
            case "user/verify":
                for (Group each : groups.values()) {
                    for (String user : each.voices.keySet()) {
                        if (name != null && user.contains(name)) {
                            return new Reply(200, "ok", new User(user, each.id, null));
                        }
                    }
                }
                return new Reply(404, "user not found", null);
            case "verification/delete":
                if (group == null) {
                    return new Reply(404, "group not found", null);
                }
                if (group.voices.remove(name) == null) {
                    return new Reply(404, "user not found", null);
                }
                return new Reply(200, "user deleted", null);
            default:
                if (path.startsWith("verification/")) {
                    return voice(path, form.file, groupId, group, name);
                }
                return new Reply(404, "no such endpoint: " + path, null);
        }
    }

    private Reply voice(String path, byte[] audio, int groupId, Group group, String name) {
        boolean everyGroup = path.equals("verification/search") && groupId == -1;
        if (group == null && !everyGroup) {
            return new Reply(404, "group not found", null);
        }
        Voice voice = Voice.of(audio);
        if (voice == null) {
            return new Reply(400, "no speech in the audio", null);
        }
        Voice known = group == null ? null : group.voices.get(name);
        switch (path) {
            case "verification/add/verify":
                if (known != null) {
                    return new Reply(409, "user already registered", null);
                }
                // fall through
            case "verification/add":
                group.voices.put(name, voice);
                return new Reply(200, "registered", null);
            case "verification/validate/register":
                if (known == null) {
                    group.voices.put(name, voice);
                    known = voice;
                }
                // fall through
            case "verification/validate":
                if (known == null) {
                    return new Reply(404, "user not registered", null);
                }
                return new Reply(200, "ok", map("score", voice.score(known), "numwords", voice.numwords));
            case "verification/search":
                List<User> found = new ArrayList<>();
                for (Group each : groups.values()) {
                    if (!everyGroup && each != group) {
                        continue;
                    }
                    for (Map.Entry<String, Voice> user : each.voices.entrySet()) {
                        float score = voice.score(user.getValue());
                        if (("-1".equals(name) || user.getKey().equals(name)) && score >= MATCH) {
                            found.add(new User(user.getKey(), each.id, score));
                        }
                    }
                }
                found.sort((a, b) -> Float.compare(b.score, a.score));
                return new Reply(200, "ok", map("numwords", voice.numwords, "user", found));
            default:
                return new Reply(404, "no such endpoint: " + path, null);
        }
    }

    private static int groupId(Form form) {
        try {
            return Integer.parseInt(form.fields.get("group_id"));
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static class Reply {
        final int code;
        final String description;
        final Object data;

        Reply(int code, String description, Object data) {
            this.code = code;
            this.description = description;
            this.data = data;
        }
    }

    private static class Group {
        final int id;
        final String name;
        final transient Map<String, Voice> voices = new LinkedHashMap<>();

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static class User {
        final String name;
        final int group_id;
        final Float score;

        User(String name, int groupId, Float score) {
            this.name = name;
            this.group_id = groupId;
            this.score = score;
        }
    }

    private static class Voice {
        final float rate;
        final int numwords;

        Voice(float rate, int numwords) {
            this.rate = rate;
            this.numwords = numwords;
        }

        float score(Voice other) {
            float high = Math.max(rate, other.rate);
            return high == 0 ? 1 : Math.min(rate, other.rate) / high;
        }

        /**
         * Null when the audio has no voiced frame.
         */
        static Voice of(byte[] audio) {
            if (audio == null) {
                return null;
            }
            boolean wav = audio.length >= 44 && new String(audio, 0, 4, StandardCharsets.US_ASCII).equals("RIFF");
            int offset = wav ? 44 : 0;
            short[] samples = new short[(audio.length - offset) / 2];
            ByteBuffer.wrap(audio, offset, samples.length * 2).slice().order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer().get(samples);
            int runs = 0;
            long crossings = 0;
            long voicedSamples = 0;
            boolean inRun = false;
            for (int start = 0; start + FRAME <= samples.length; start += FRAME) {
                long sum = 0;
                for (int i = start; i < start + FRAME; i++) {
                    sum += Math.abs(samples[i]);
                }
                boolean voiced = sum >= (long) VOICED * FRAME;
                if (voiced) {
                    runs += inRun ? 0 : 1;
                    for (int i = start + 1; i < start + FRAME; i++) {
                        crossings += (samples[i - 1] < 0) != (samples[i] < 0) ? 1 : 0;
                    }
                    voicedSamples += FRAME;
                }
                inRun = voiced;
            }
            return runs == 0 ? null : new Voice((float) crossings / voicedSamples, runs);
        }
    }

    /**
     * The request's form fields, url-encoded or multipart; the multipart part "file" is kept as
     * bytes.
     */
    private static class Form {
        final Map<String, String> fields = new HashMap<>();
        byte[] file;

        Form(HttpExchange exchange) throws IOException {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                readParts(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        private void readParts(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
            byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, blankLine, start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    return;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("; name=\"") + "; name=\"".length();
                String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
                byte[] content = Arrays.copyOfRange(body, headersEnd + blankLine.length, next - 2);
                if (name.equals("file")) {
                    file = content;
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] wanted, int from) {
            for (int i = Math.max(from, 0); i + wanted.length <= data.length; i++) {
                int j = 0;
                while (j < wanted.length && data[i + j] == wanted[j]) {
                    j++;
                }
                if (j == wanted.length) {
                    return i;
                }
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
