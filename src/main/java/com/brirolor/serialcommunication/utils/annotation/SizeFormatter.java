package com.brirolor.serialcommunication.utils.annotation;

/**
 * Converts a byte count into the unit that sizeFormat names: 0 bytes, 1 KB, 2 MB, 3 GB, each step
 * by 1024.
 */
public final class SizeFormatter {

    private SizeFormatter() {
    }

    public static float convert(long bytes, int sizeFormat) {
        return (float) (bytes / Math.pow(1024, sizeFormat));
    }
}
