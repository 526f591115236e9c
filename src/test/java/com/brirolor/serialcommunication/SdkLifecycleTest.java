/*
 * Drives the SDK through the Host and Board fixtures. The first test walks init, binding loss and
 * uninit while recording the init listener's callbacks. Two tests check what is written to the MCU
 * at start with and without isSendDefault, and one polls the log folder for a line written at
 * init. The init listener is static state, so the first test clears it in finally.
 */
package com.brirolor.serialcommunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brirolor.serialcommunication.logging.FileLogger;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Job 1 (start and stop, the init flags) and job 10 (the debug log file). */
public class SdkLifecycleTest extends OnBoard {

    /**
     * Runs the command and requires a SerialPortException with the initializing error code, as
     * unlock and reboot give here while no service is bound.
     */
    private static void assertInitializing(Runnable command) {
        SerialPortException e = assertThrows(SerialPortException.class, command::run);
        assertEquals(SerialPortException.CODE_INITIALIZINGERROR, e.getErrorCode());
    }

    @Test
    public void initConnectsLostBindingThrowsAgainAndUninitClosesThePort() throws Exception {
        SerialPortPublic.setSdkInitListener(new SDKInitListener() {
            @Override public void SDKInited() { events.add("inited"); }
            @Override public void SDKLosted() { events.add("losted"); }
        });
        try {
            // Before init there is no binding, so unlock fails and both status checks read false.
            assertInitializing(SerialPortPublic::unlock);
            assertFalse(SerialPortPublic.isConnected());
            assertFalse(SerialPortPublic.isSdkInit());

            SerialPortPublic.init(host.app, false, false, false);
            SerialPortService service = host.start();
            events.expect("inited");
            assertTrue(SerialPortPublic.isConnected());
            assertTrue(SerialPortPublic.isSdkInit());
            assertEquals(mcu.dev, SerialPortPublic.getSerialPortInfo().serialPortPath);
            assertEquals(9600, SerialPortPublic.getSerialPortInfo().serialPortBaudrate);
            assertEquals("VERSION_CODE:10,VERSION_NAME:1.3.0", SerialPortPublic.getsdkInfo());

            // The system drops the binding, as when the service's process dies.
            shadowOf(host.app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
            events.expect("losted");
            assertFalse(SerialPortPublic.isConnected());
            // Once the binding is lost, calls fail as they did before init.
            assertInitializing(SerialPortPublic::reboot);

            SerialPortPublic.uninit(host.app);
            host.stop();
            assertFalse(service.sdkInited);
            // Uninit closes the MCU port, so reading its stream throws, and the writer thread must
            // end within 3 s.
            assertThrows(IOException.class, () -> service.portManager.mcuPort.inputStream.read());
            assertEnds(service.portManager.mcuWriteThread);
        } finally {
            SerialPortPublic.setSdkInitListener(null);
        }
    }

    @Test
    public void isSendDefaultQueriesDoorAndTamperAtStart() throws Exception {
        init(false, false, true, false, false, false);
        // 22 bytes is two 11-byte frames: 7 header bytes, 2 payload bytes, checksum and end byte.
        assertArrayEquals(Board.concat(Board.frame(0x47, 1, 0, 2, 0x0D, 0, 2, 0x04, 1),
                Board.frame(0x47, 1, 0, 2, 0x0D, 0, 2, 0x20, 1)), mcu.read(22));
    }

    @Test
    public void withoutIsSendDefaultNothingIsSentAtStart() throws Exception {
        init();
        // Waits up to 500 ms for a single byte and gets none.
        assertEquals(0, mcu.read(1, 500).length);
    }

    @Test
    public void debugLogLinesLandInTheInfoFolder() throws Exception {
        init();
        String line = "库路径=" + mcu.dev;
        File folder = new File(FileLogger.logDir + "1");
        // Polls every 50 ms for up to 5 s, since the line may land after init returns.
        long deadline = System.currentTimeMillis() + 5000;
        while (!contains(folder, line)) {
            assertTrue("no log line with " + line + " in " + folder, System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    private static boolean contains(File folder, String line) throws IOException {
        // listFiles gives null while the folder does not yet exist, which counts as not found.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(line)) return true;
            }
        }
        return false;
    }
}
