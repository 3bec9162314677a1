// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// where a recognizer takes its audio from, either the app's pull stream (read at the pace the audio comes)
// or a WAV file (read as fast as the recognizer can).
package com.microsoft.cognitiveservices.speech.audio;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AudioConfig {
    private final PullAudioInputStreamCallback source;
    private final AudioStreamFormat format;
    private final boolean live;

    private AudioConfig(PullAudioInputStreamCallback source, AudioStreamFormat format, boolean live) {
        this.source = source;
        this.format = format;
        this.live = live;
    }

    public static AudioConfig fromStreamInput(PullAudioInputStreamCallback callback) {
        return new AudioConfig(callback, AudioStreamFormat.getDefaultInputFormat(), true);
    }

    /** Opens a PCM WAV file; an unreadable file or one that is not RIFF/WAVE fails here, as the SDK does. */
    public static AudioConfig fromWavFileInput(String fileName) {
        try {
            WavFileStream stream = new WavFileStream(fileName);
            return new AudioConfig(stream, stream.format, false);
        } catch (IOException e) {
            throw new RuntimeException("Cannot open the WAV file " + fileName + ": " + e.getMessage(), e);
        }
    }

    /** The stream the recognizer reads (for the stand-in's recognizer). */
    public PullAudioInputStreamCallback getSource() {
        return source;
    }

    public AudioStreamFormat getFormat() {
        return format;
    }

    /**
     * True for the app's stream, which the recognizer reads no faster than real time and never closes (the
     * app closes it); false for a file, which the recognizer reads at once and closes when done.
     */
    public boolean isLive() {
        return live;
    }

    /** Releases a file's stream; the app's own stream stays the app's to close. */
    public void close() {
        if (!live) {
            source.close();
        }
    }

    /** The data chunk of a WAV file as a pull stream. */
    private static final class WavFileStream extends PullAudioInputStreamCallback {
        private final InputStream in;
        private final AudioStreamFormat format;
        private long remaining;

        WavFileStream(String fileName) throws IOException {
            in = new FileInputStream(fileName);
            try {
                byte[] head = readFully(12);
                if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                    throw new IOException("not a RIFF/WAVE file");
                }
                AudioStreamFormat fmt = null;
                while (true) {
                    byte[] chunk = readFully(8);
                    String id = new String(chunk, 0, 4, "US-ASCII");
                    long size = le(chunk, 4, 4);
                    if ("data".equals(id)) {
                        if (fmt == null) {
                            throw new IOException("no fmt chunk before the data");
                        }
                        format = fmt;
                        remaining = size;
                        return;
                    }
                    byte[] body = readFully((int) (size + (size & 1)));
                    if ("fmt ".equals(id)) {
                        fmt = AudioStreamFormat.getWaveFormatPCM(le(body, 4, 4), (short) le(body, 14, 2), (short) le(body, 2, 2));
                    }
                }
            } catch (IOException e) {
                in.close();
                throw e;
            }
        }

        private byte[] readFully(int n) throws IOException {
            byte[] b = new byte[n];
            int off = 0;
            while (off < n) {
                int r = in.read(b, off, n - off);
                if (r < 0) {
                    throw new IOException("the file ends early");
                }
                off += r;
            }
            return b;
        }

        private static long le(byte[] b, int off, int len) {
            long v = 0;
            for (int i = len - 1; i >= 0; i--) {
                v = (v << 8) | (b[off + i] & 0xff);
            }
            return v;
        }

        @Override
        public int read(byte[] dataBuffer) {
            if (remaining <= 0) {
                return 0;
            }
            try {
                int r = in.read(dataBuffer, 0, (int) Math.min(dataBuffer.length, remaining));
                if (r <= 0) {
                    return 0;
                }
                remaining -= r;
                return r;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void close() {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }
}
