/*
 * Wraps raw PCM bytes in a 44-byte WAV header for 16 kHz, mono, 16-bit audio and returns a new
 * array holding the header followed by the samples. Each numeric field is made big-endian by
 * intToBytes, flipped to little-endian by reverseBytes and stored in a static array. pcmToWav then
 * copies these arrays in offset order. Only the two size fields depend on the input; the format
 * values are fixed.
 */
package com.obmetor.speech.voiceprint.internal.audio;

public class WavHeaderWriter {

    /**
     * These fields are reassigned on every call, so pcmToWav is synchronized. Only the four tag
     * arrays keep their initial values.
     */
    private  static byte[] riffTag = "RIFF".getBytes(); //0-3
    private  static byte[] riffSize = new byte[4]; //4-7， 从WAVE开始，到data结束，所有数据大小
    private  static byte[] waveTag = "WAVE".getBytes(); //8-11
    private  static byte[] fmtTag = "fmt ".getBytes(); //12-15
    private  static byte[] fmtSize = new byte[4]; //16-19
    private  static byte[] audioFormat = new byte[2]; //20-21，编码方式，一般为0x0001
    private  static byte[] numChannels = new byte[2]; //22-23，通道数
    private  static byte[] sampleRate = new byte[4]; //24-27，采样率
    private  static byte[] byteRate = new byte[4]; //28-31，每秒数据字节数=采样率*每个采样点的字节数
    private  static byte[] blockAlign = new byte[2]; //32-33，每个采样点的字节数=通道数*每次采样得到的样本位数/8
    private  static byte[] bitsPerSample = new byte[2]; //34-35，每次采样得到的样本位数
    private  static byte[] dataTag = "data".getBytes(); //36-39
    private  static byte[] dataSize = new byte[4]; //40-43，音频数据的大小

    public  static synchronized byte[] pcmToWav(byte[] pcmData) {
        byte[] wavData = null;
        try {
            // The RIFF size counts everything after its own first 8 bytes, so 44 minus 8 gives 36.
            // For 32000 PCM bytes, wavSize is 32044 and riffLength is 32036.
            int wavSize = 44 + pcmData.length;
            int riffLength = pcmData.length + 36;
            wavData = new byte[wavSize];

            dataSize = reverseBytes(intToBytes(pcmData.length));
            riffSize = reverseBytes(intToBytes(riffLength));
            // Written directly in little-endian: 16 is the length of the format section, which
            // runs from offset 20 through 35.
            fmtSize = new byte[]{16,0,0,0};
            // intToBytes(1) gives {0,0,0,1}, and reversing it gives {1,0,0,0}. The first two
            // bytes, {1,0}, form the 16-bit little-endian value, so this trimming holds only for
            // values under 65536.
            byte[] oneBytes = reverseBytes(intToBytes(1));
            audioFormat = new byte[]{oneBytes[0],oneBytes[1]};
            numChannels = new byte[]{oneBytes[0],oneBytes[1]};
            // 16000 is 0x3E80, which becomes {0x80,0x3E,0,0}. The byte rate of 16000 times 2 gives
            // 32000, which matches blockAlign 2 and 16 bits per sample; changing the rate means
            // changing both lines.
            sampleRate = reverseBytes(intToBytes(16000));
            byteRate = reverseBytes(intToBytes(16000*2));
            byte[] blockAlignBytes = reverseBytes(intToBytes(2));
            blockAlign = new byte[]{blockAlignBytes[0],blockAlignBytes[1]};
            byte[] bitsPerSampleBytes = reverseBytes(intToBytes(16));
            bitsPerSample = new byte[]{bitsPerSampleBytes[0], bitsPerSampleBytes[1]};


            // The copy order must follow the offsets noted on the fields; after the data size is
            // written, pos is 44, where the samples begin.
            int pos = 0;
            System.arraycopy(riffTag, 0, wavData, pos, riffTag.length);
            pos += riffTag.length;

            System.arraycopy(riffSize, 0, wavData, pos, riffSize.length);
            pos += riffSize.length;

            System.arraycopy(waveTag, 0, wavData, pos, waveTag.length);
            pos += waveTag.length;

            System.arraycopy(fmtTag, 0, wavData, pos, fmtTag.length);
            pos += fmtTag.length;

            System.arraycopy(fmtSize, 0, wavData, pos, fmtSize.length);
            pos += fmtSize.length;

            System.arraycopy(audioFormat, 0, wavData, pos, audioFormat.length);
            pos += audioFormat.length;

            System.arraycopy(numChannels, 0, wavData, pos, numChannels.length);
            pos += numChannels.length;

            System.arraycopy(sampleRate, 0, wavData, pos, sampleRate.length);
            pos += sampleRate.length;

            System.arraycopy(byteRate, 0, wavData, pos, byteRate.length);
            pos += byteRate.length;

            System.arraycopy(blockAlign, 0, wavData, pos, blockAlign.length);
            pos += blockAlign.length;

            System.arraycopy(bitsPerSample, 0, wavData, pos, bitsPerSample.length);
            pos += bitsPerSample.length;

            System.arraycopy(dataTag, 0, wavData, pos, dataTag.length);
            pos += dataTag.length;

            System.arraycopy(dataSize, 0, wavData, pos, dataSize.length);
            pos += dataSize.length;

            System.arraycopy(pcmData, 0, wavData, pos, pcmData.length);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // any failure still yields whatever was built so far
            return wavData;
        }
    }

    /**
     * Mirrors the array, turning the four big-endian bytes from intToBytes into little-endian
     * order.
     */
    public  static byte[] reverseBytes(byte[] data) {
        byte[] reversed = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            reversed[i] = data[data.length-i-1];
        }
        return reversed;
    }

    /**
     * Most significant byte first: 32036 is 0x7D24, which gives {0,0,0x7D,0x24}.
     */
    public  static byte[] intToBytes( int value )
    {
        byte[] src = new byte[4];
        src[0] = (byte) ((value>>24) & 0xFF);
        src[1] = (byte) ((value>>16) & 0xFF);
        src[2] = (byte) ((value>>8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }
}
