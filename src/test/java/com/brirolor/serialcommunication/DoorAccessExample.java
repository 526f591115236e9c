package com.brirolor.serialcommunication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What an app on a door-access board does with the SDK, on this machine: Robolectric is the
 * Android host and socat's pty pairs stand in for the board's MCU line and 485 port. Run it with
 * {@code mvn -B test -Dtest=DoorAccessExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessExample {

    @Test
    public void run() throws Exception {
        Host host = new Host(23, "");
        Events callbacks = new Events();
        ISerialPort485DataListener on485 = data -> callbacks.add("485 data " + HexUtil.toHex(data));
        try (Board mcu = new Board(); Board rs485 = new Board()) {
            // The app's part: ports, listeners, init, commands.
            SerialPortPublic.setSpConfig(mcu.dev, 9600, null, null);
            SerialPortPublic.setSp485Config(rs485.dev, 9600, null, null);
            SerialPortPublic.addSerialPortActionListener(callbacks);
            SerialPortPublic.addSerialPortMcuCardListener(callbacks);
            SerialPortPublic.addSerialPort485DataListener(on485);
            SerialPortPublic.initSerialPortMulti(host.app, false, false, false, true, false, false);
            host.start();
            System.out.println("SDK " + SerialPortPublic.getsdkInfo() + " on " + SerialPortPublic.getSerialPortInfo());

            SerialPortPublic.unlock();
            SerialPortPublic.readHardwareNum();
            SerialPortPublic.addCardToMcu("1A2B3C4D");
            SerialPortPublic.send485Data(new byte[]{0x01, 0x03, 0x00, 0x10});

            // The board's part: what it received, and what it reports back.
            for (int length : new int[]{10, 10, 17}) {
                System.out.println("MCU received: " + HexUtil.toHexSpaced(mcu.read(length)).trim());
            }
            System.out.println("485 received: " + HexUtil.toHexSpaced(rs485.read(4)).trim());
            mcu.send(Board.frame(0x47, 1, 0, 2, 0x0F, 0, 1, 1),
                    Board.frame(0x47, 1, 0, 3, 0x01, 1, 4, 0x1A, 0x2B, 0x3C, 0x4D),
                    Board.frame(0x47, 1, 0, 2, 0x0A, 0, 3, '1', '0', '7'),
                    Board.frame(0x47, 1, 0, 2, 0x15, 0, 1, 1));
            rs485.send(new byte[]{0x01, 0x03, 0x02, 0x00, 0x2A});
            for (int i = 0; i < 5; i++) {
                System.out.println("callback: " + callbacks.next());
            }
        } finally {
            SerialPortPublic.uninit(host.app);
            host.stop();
            SerialPortPublic.removeSerialPortActionListener(callbacks);
            SerialPortPublic.removeSerialPortMcuCardListener(callbacks);
            SerialPortPublic.removeSerialPort485DataListener(on485);
        }
    }
}
