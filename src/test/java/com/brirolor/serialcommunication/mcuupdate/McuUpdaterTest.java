/*
 * Runs McuUpdater through a test subclass whose hooks do nothing and whose current and updating
 * firmware name is the one given. It then reads the first listener result and the updater state. A
 * file created in the app's files dir switches the outcome from the missing-package path to a
 * failed update.
 */
package com.brirolor.serialcommunication.mcuupdate;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The MCU updater: a subclass names the firmware and starts it; the listener hears the end. */
@RunWith(RobolectricTestRunner.class)
public class McuUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    /**
     * Both name hooks return the same firmware name; "mcu/" is returned as the device type.
     */
    private final class Updater extends McuUpdater {
        private final String firmware;

        Updater(String firmware) {
            super(app);
            this.firmware = firmware;
        }

        @Override protected String getDeviceType() { return "mcu/"; }
        @Override protected String getCurrentFirmwareName() { return firmware; }
        @Override protected void prepareUpdate() { }
        @Override protected String getUpdatingFileName() { return firmware; }
        @Override protected void onMcuReady() { }
        @Override protected void onUpdateComplete() { }
        @Override protected void onDeviceRestart() { }
        @Override protected void onUpdateAborted() { }
        @Override protected void onTimeout() { }

        /** What the listener heard, then the state. */
        String run() throws InterruptedException {
            startUpdate(new UpdateListener() {
                @Override public void onSuccess() { results.add("success"); }
                @Override public void onFailure() { results.add("failure"); }
            });
            // Waits up to 3 s for a result, so a listener that never fires shows as "null" before
            // the state.
            return results.poll(3, TimeUnit.SECONDS) + " " + getState();
        }
    }

    @Test
    public void theListenerHearsHowTheUpdateEnded() throws Exception {
        // With no such firmware file, the listener still reports success, and the state records
        // that the package does not exist.
        assertEquals("success STATE_MCU_UPDATE_PACKAGE_NOT_EXIST", new Updater("A64@1.0.7.bin").run());

        // A firmware file already in the files dir is taken as copied; its name has no version.
        new File(app.getFilesDir(), "A64.bin").createNewFile();
        assertEquals("failure STATE_UPDATE_PROCESS_ERROR", new Updater("A64.bin").run());
    }
}
