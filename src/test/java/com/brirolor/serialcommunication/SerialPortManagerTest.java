/*
 * Builds SerialPortManager directly, with no service, on a declared board model with a socat pty
 * as the MCU port. It then opens an extra port and checks which path and baud rate that port
 * reports. closeAll ends each test.
 */
package com.brirolor.serialcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The port each board variant picks: set485Port/open485, set2Port/open2 and openWifi. */
@RunWith(RobolectricTestRunner.class)
public class SerialPortManagerTest {
    private Board mcu;

    @Before
    public void setUp() throws Exception {
        mcu = new Board();
    }

    @After
    public void tearDown() {
        mcu.close();
    }

    /**
     * Declares the board before the manager is built and gives the manager a head/content listener
     * that always returns false.
     */
    private SerialPortManager openOn(int sdk, String display) throws Exception {
        Host.declareBoard(sdk, display);
        SerialPortManager.setDefaultPort(mcu.dev, null);
        return new SerialPortManager((head, content) -> false);
    }

    /**
     * Opens a second pty as the 485 port; the display string is the assertion message, so a
     * failure names the board.
     */
    private void assert485(int sdk, String display, int baudRate) throws Exception {
        SerialPortManager manager = openOn(sdk, display);
        try (Board rs485 = new Board()) {
            SerialPortManager.set485Port(rs485.dev, null);
            manager.open485(new ArrayList<>());
            assertEquals(display, rs485.dev, SerialPortManager.getPort485Info().serialPortPath);
            assertEquals(display, baudRate, SerialPortManager.getPort485Info().serialPortBaudrate);
        } finally {
            manager.closeAll();
        }
    }

    @Test
    public void port485ByBoard() throws Exception {
        // Of these boards only RK3399 opens its 485 port at 57600.
        assert485(23, "TC-U9D-LK-L13", 9600);
        assert485(23, "TC-U9D-H1(CB)(A64)", 9600);
        assert485(23, "A64", 9600);
        assert485(25, "RK3399", 57600);
        assert485(25, "TC-Y9D-C10B", 9600);
    }

    @Test
    public void port2OnTheA64VerticalBoard() throws Exception {
        SerialPortManager manager = openOn(23, "TC-U9D-H2(CB)(A64)");
        try (Board port2 = new Board()) {
            SerialPortManager.set2Port(port2.dev, null, -1, -1, false);
            manager.open2(new ArrayList<>());
            assertEquals(port2.dev, SerialPortManager.getPort2Info().serialPortPath);
        } finally {
            manager.closeAll();
        }
    }

    @Test
    public void wifiPropeOpensNothingOnRk3399() throws Exception {
        SerialPortManager manager = openOn(25, "RK3399");
        manager.openWifi(new ArrayList<>());
        // Wifi opening on this board leaves both the port and its listen thread null.
        assertNull(manager.wifiPort);
        assertNull(manager.wifiListenThread);
        manager.closeAll();
    }
}
