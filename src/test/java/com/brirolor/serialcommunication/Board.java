package com.brirolor.serialcommunication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The board's end of one serial line: socat makes a pty pair, the SDK opens {@link #dev} and this
 * side reads what the SDK wrote and writes what a board reports. It answers nothing by itself.
 */
final class Board implements Closeable {
    final String dev;
    private final Process socat;
    private final RandomAccessFile end;
    private final FileInputStream in;
    private final FileOutputStream out;

    Board() throws Exception {
        File dir = Files.createTempDirectory("board").toFile();
        dev = dir + "/dev";
        File board = new File(dir, "board");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dev, "pty,raw,echo=0,link=" + board)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long deadline = System.currentTimeMillis() + 5000;
        while (!(new File(dev).exists() && board.exists())) {
            if (System.currentTimeMillis() > deadline) throw new IOException("socat made no pty pair");
            Thread.sleep(10);
        }
        end = new RandomAccessFile(board, "rw");
        in = new FileInputStream(end.getFD());
        out = new FileOutputStream(end.getFD());
    }

    /** Reports frames as a board would. */
    void send(byte[]... frames) throws IOException {
        for (byte[] frame : frames) out.write(frame);
    }

    /** What the SDK wrote: exactly count bytes, or what came within the timeout. */
    byte[] read(int count, long timeoutMillis) throws Exception {
        byte[] buf = new byte[count];
        int got = 0;
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (got < count && System.currentTimeMillis() < deadline) {
            if (in.available() > 0) {
                got += in.read(buf, got, count - got);
            } else {
                Thread.sleep(5);
            }
        }
        return Arrays.copyOf(buf, got);
    }

    byte[] read(int count) throws Exception {
        return read(count, 3000);
    }

    @Override
    public void close() {
        try {
            end.close();
        } catch (IOException ignored) {
        }
        socat.destroy();
    }

    /** A frame with its checksum: the byte sum of everything between 0x47 and the checksum. */
    static byte[] frame(int... values) {
        byte[] frame = Arrays.copyOf(bytes(values), values.length + 2);
        for (int i = 1; i < values.length; i++) frame[values.length] += frame[i];
        frame[values.length + 1] = 0x0D;
        return frame;
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) length += part.length;
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }
}
