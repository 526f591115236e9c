/*
 * Each test points one extra port at a socat pty and registers a listener that tags received data
 * with the port's name. It then initialises through the inherited host or init helpers and checks
 * the configured path and baud rate. Bytes are checked in both directions, and where a listen
 * thread is named it must end once the board's end closes. The finally blocks put back the static
 * port config and remove the listener, so later tests in the same JVM inherit neither.
 */
package com.brirolor.serialcommunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** Jobs 2, 7, 8 and 9: the 485 port, serial port 2 and the WifiPrope port, set before init. */
public class ExtraPortsTest extends OnBoard {
    /**
     * The prefixes "485", "port2" and "wifi" show which port's listener fired, since all three
     * lambdas record into the same events.
     */
    private final ISerialPort485DataListener on485 = data -> events.add("485 " + HexUtil.toHex(data));
    private final ISerialPort2DataListener on2 = data -> events.add("port2 " + HexUtil.toHex(data));
    private final ISerialPort2DataListener onWifi = data -> events.add("wifi " + HexUtil.toHex(data));

    @Test
    public void port485() throws Exception {
        try (Board rs485 = new Board()) {
            SerialPortPublic.setSp485Config(rs485.dev, 19200, null, null);
            SerialPortPublic.addSerialPort485DataListener(on485);
            // Init comes before host.start, because start launches the service from the intent the
            // SDK's init call started.
            SerialPortPublic.initWith485(host.app, false, false, false);
            SerialPortService service = host.start();
            assertEquals(rs485.dev, SerialPortPublic.get485SerialPortInfo().serialPortPath);
            assertEquals(19200, SerialPortPublic.get485SerialPortInfo().serialPortBaudrate);
            SerialPortPublic.send485Data(new byte[]{1, 2, 3});
            assertArrayEquals(new byte[]{1, 2, 3}, rs485.read(3));
            rs485.send(new byte[]{9, 8});
            events.expect("485 0908");
            // Closing the board's end of the pty must let the service's 485 listen thread finish;
            // assertEnds checks that it does.
            rs485.close();
            assertEnds(service.portManager.port485ListenThread);
        } finally {
            SerialPortPublic.setSp485Config(null, 9600, null, null);
            SerialPortPublic.removeSerialPort485DataListener(on485);
        }
    }

    @Test
    public void serialPort2() throws Exception {
        try (Board port2 = new Board()) {
            SerialPortPublic.setSp2Config(port2.dev, 4800, -1, -1, false);
            SerialPortPublic.addSerialPort2DataListener(on2);
            // The fifth init flag enables serial port 2; wifiPropeOnlyReceives sets the sixth for
            // the WifiPrope port.
            SerialPortService service = init(false, false, false, false, true, false);
            assertEquals(port2.dev, SerialPortPublic.getSerialPort2Info().serialPortPath);
            assertEquals(4800, SerialPortPublic.getSerialPort2Info().serialPortBaudrate);
            SerialPortPublic.sendSerialport2Data(new byte[]{4, 5});
            assertArrayEquals(new byte[]{4, 5}, port2.read(2));
            port2.send(new byte[]{6});
            events.expect("port2 06");
            port2.close();
            assertEnds(service.portManager.port2ListenThread);
        } finally {
            SerialPortPublic.setSp2Config(null, 9600, -1, -1, false);
            SerialPortPublic.removeSerialPort2DataListener(on2);
        }
    }

    @Test
    public void wifiPropeOnlyReceives() throws Exception {
        // wifiPortA64 is a static field the test overwrites with the pty path, so its value is
        // saved here and restored in finally.
        String wifiPort = SerialPortManager.wifiPortA64;
        try (Board wifi = new Board()) {
            SerialPortManager.wifiPortA64 = wifi.dev;
            SerialPortPublic.setSpForWifiPropeConfig(115200, 50, false);
            SerialPortPublic.addSerialPortForWifiPropeDataListener(onWifi);
            // Nothing is sent to the board here; two separate sends must arrive as two separate
            // callbacks, "0A0B" and then "0C".
            init(false, false, false, false, false, true);
            wifi.send(new byte[]{0x0A, 0x0B});
            events.expect("wifi 0A0B");
            wifi.send(new byte[]{0x0C});
            events.expect("wifi 0C");
        } finally {
            SerialPortManager.wifiPortA64 = wifiPort;
            SerialPortPublic.setSpForWifiPropeConfig(null, 100, false);
            SerialPortPublic.removeSerialPortForWifiPropeDataListener(onWifi);
        }
    }

    @Test
    public void portsNotOpenedThrow1003() {
        // With no extra port enabled, sending on 485 or on serial port 2 throws, and both report
        // the same error code, CODE_485NOTINITIALIZINGERROR.
        init();
        SerialPortException e = assertThrows(SerialPortException.class, () -> SerialPortPublic.send485Data(new byte[]{1}));
        assertEquals(SerialPortException.CODE_485NOTINITIALIZINGERROR, e.getErrorCode());
        e = assertThrows(SerialPortException.class, () -> SerialPortPublic.sendSerialport2Data(new byte[]{1}));
        assertEquals(SerialPortException.CODE_485NOTINITIALIZINGERROR, e.getErrorCode());
    }
}
