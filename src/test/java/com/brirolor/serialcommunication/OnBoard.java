package com.brirolor.serialcommunication;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An A64 board whose MCU line is a socat pty: each test inits the SDK, then its teardown uninits,
 * destroys the service, removes the listeners and ends socat.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnBoard {
    Host host;
    Board mcu;
    final Events events = new Events();

    @Before
    public void setUpBoard() throws Exception {
        host = new Host(23, "");
        mcu = new Board();
        SerialPortPublic.setSpConfig(mcu.dev, 9600, null, null);
        SerialPortPublic.addSerialPortActionListener(events);
        SerialPortPublic.addSerialPortMcuCardListener(events);
        SerialPortPublic.addSerialPortFingerPrintListener(events);
    }

    @After
    public void tearDownBoard() {
        SerialPortPublic.uninit(host.app);
        host.stop();
        SerialPortPublic.removeSerialPortActionListener(events);
        SerialPortPublic.removeSerialPortMcuCardListener(events);
        SerialPortPublic.removeSerialPortFingerPrintListener(events);
        mcu.close();
    }

    /** initSerialPortMulti with the given ports, then the host starts and binds the service. */
    SerialPortService init(boolean isNeedBtChecked, boolean isDebug, boolean isSendDefault,
                           boolean is485, boolean isSerialPort2, boolean isWifiPrope) {
        SerialPortPublic.initSerialPortMulti(host.app, isNeedBtChecked, isDebug, isSendDefault,
                is485, isSerialPort2, isWifiPrope);
        return host.start();
    }

    SerialPortService init() {
        return init(false, false, false, false, false, false);
    }

    static void assertEnds(Thread thread) throws InterruptedException {
        thread.join(3000);
        assertFalse(thread + " still runs", thread.isAlive());
    }
}
