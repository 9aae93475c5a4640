/*
 * Pins pcmToWav to a 44-byte little-endian RIFF header for 16 kHz, 16-bit mono PCM, followed by
 * the samples unchanged, and to null for null input.
 */
package com.obmetor.speech.voiceprint.internal.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class WavHeaderWriterTest {

    @Test
    public void pcmToWavWritesTheCanonicalHeaderBeforeTheSamples() {
        // 32000 bytes is one second of 16000 two-byte samples, and the counting pattern lets the
        // copy check catch shifted or reordered bytes.
        byte[] pcm = new byte[32000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        byte[] wav = WavHeaderWriter.pcmToWav(pcm);

        assertEquals(32044, wav.length);
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size leaves out the tag and this field: 32044 - 8 = 32036.
        assertEquals(32036, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, StandardCharsets.US_ASCII));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        // Byte rate is 16000 samples * 1 channel * 2 bytes = 32000, and block align 2 is one
        // channel times two bytes.
        assertEquals(32000, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4, StandardCharsets.US_ASCII));
        assertEquals(32000, header.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));

        assertNull(WavHeaderWriter.pcmToWav(null));
    }
}
