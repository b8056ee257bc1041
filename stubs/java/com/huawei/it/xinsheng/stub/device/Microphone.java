// Device stand-in: the microphone. A MediaRecorder that, when the platform recorded nothing (no microphone, as
// under Robolectric, where MediaRecorder is shadowed), writes what the microphone "heard" itself: a 440 Hz tone
// lasting as long as the recording, as a plain WAV file (8 kHz, mono, 16-bit PCM) at the output path, which
// MediaPlayer plays. On a device with a microphone the platform's recording is kept as it is.
package com.huawei.it.xinsheng.stub.device;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Microphone extends MediaRecorder {

    private static final int RATE = 8000;
    private static final int AMPLITUDE = 8000;
    private static final long MAX_MILLIS = 60000L;

    private String path;
    private long startedAt;

    @Override
    public void setOutputFile(String path) throws IllegalStateException {
        super.setOutputFile(path);
        this.path = path;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        long millis = Math.min(System.currentTimeMillis() - startedAt, MAX_MILLIS);
        startedAt = 0;
        File file = path == null ? null : new File(path);
        if (file != null && file.length() == 0) {
            try {
                writeTone(file, millis);
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + path, e);
            }
        }
    }

    @Override
    public int getMaxAmplitude() throws IllegalStateException {
        int amplitude = super.getMaxAmplitude();
        return amplitude == 0 && startedAt > 0 ? AMPLITUDE : amplitude;
    }

    private static void writeTone(File file, long millis) throws IOException {
        int samples = (int) (RATE * Math.max(millis, 100L) / 1000L);
        byte[] wav = new byte[44 + samples * 2];
        put(wav, 0, "RIFF");
        le(wav, 4, 36 + samples * 2, 4);
        put(wav, 8, "WAVEfmt ");
        le(wav, 16, 16, 4);
        le(wav, 20, 1, 2);
        le(wav, 22, 1, 2);
        le(wav, 24, RATE, 4);
        le(wav, 28, RATE * 2, 4);
        le(wav, 32, 2, 2);
        le(wav, 34, 16, 2);
        put(wav, 36, "data");
        le(wav, 40, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            le(wav, 44 + i * 2, (int) (AMPLITUDE * Math.sin(2 * Math.PI * 440 * i / RATE)), 2);
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(wav);
        } finally {
            out.close();
        }
    }

    private static void put(byte[] b, int at, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            b[at + i] = (byte) ascii.charAt(i);
        }
    }

    private static void le(byte[] b, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }
}
