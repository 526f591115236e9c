/*
 * Checks AssetCopier, FileUtils, SystemUtils and StorageUtils against what Robolectric's
 * application, the host's /proc/cpuinfo and ShadowEnvironment provide.
 */
package com.brirolor.serialcommunication.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 12: the device and file helpers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAssetIsCopiedIntoTheFilesDirAndReadBack() throws Exception {
        byte[] asset;
        // Reads the asset straight from the AssetManager to compare with the copy byte for byte.
        try (InputStream in = app.getAssets().open("images/clock_font.png")) {
            asset = in.readAllBytes();
        }
        String path = AssetCopier.copyAssetFileToAppFileDir(app, "images/", "clock_font.png");
        assertEquals(new File(app.getFilesDir(), "clock_font.png").getPath(), path);
        assertArrayEquals(asset, FileUtils.readBytes(new File(path)));

        // For a missing asset a path is still returned, but no file is there and readBytes gives
        // null.
        File missing = new File(AssetCopier.copyAssetFileToAppFileDir(app, "images/", "missing.png"));
        assertFalse(missing.exists());
        assertNull(FileUtils.readBytes(missing));
    }

    @Test
    public void cpuSerialAndStorage() throws Exception {
        // The expected serial is the text after the colon on the first /proc/cpuinfo line
        // containing Serial, or this default when none exists.
        String serial = "0000000000000000";
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            if (line.contains("Serial")) {
                serial = line.substring(line.indexOf(':') + 1).trim();
                break;
            }
        }
        assertEquals(serial, SystemUtils.getDeviceCpuId());
        // Only MEDIA_MOUNTED counts as mounted; a read-only mount does not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtils.isExternalStorageMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(StorageUtils.isExternalStorageMounted());
    }
}
