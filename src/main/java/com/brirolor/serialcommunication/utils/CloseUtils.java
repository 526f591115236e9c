package com.brirolor.serialcommunication.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without throwing: null entries are skipped and an IOException is printed.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
