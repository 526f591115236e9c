/*
 * Sends MCU frames over a socat pty to an initialised SDK and checks, through the Events recorder,
 * which reports reach the action listener and in what order. Other tests cover the bluetooth-check
 * and debug flags, a frame split by a pause, and the receiver thread ending when the line closes.
 */
package com.brirolor.serialcommunication;

import org.junit.Test;

import java.util.Arrays;

/** Job 4: what the MCU reports reaches ISerialPortActionListener; a bad checksum is dropped. */
public class McuReportsTest extends OnBoard {

    private static final byte[] DOOR_OPEN = Board.frame(0x47, 1, 0, 2, 0x0F, 0, 1, 1);

    /**
     * Bumps the byte before the last, the checksum slot, in place, so callers pass a freshly built
     * frame rather than the shared DOOR_OPEN.
     */
    private static byte[] badChecksum(byte[] frame) {
        frame[frame.length - 2]++;
        return frame;
    }

    @Test
    public void reportsReachTheActionListener() throws Exception {
        // The first flag is isNeedBtChecked, so the bluetooth result is reported here, unlike in
        // the next test.
        init(true, false, false, false, false, false);
        mcu.send(Board.frame(0x47, 1, 0, 1, 0x00, 0, 1, 3),
                Board.frame(0x47, 1, 0, 2, 0x07, 0, 1, 1),
                Board.frame(0x47, 1, 0, 2, 0x08, 0, 8, 0x36, 0x67, 0x47, 0x19, 0x87, 0x06, 0x01, 0x00),
                Board.frame(0x47, 1, 0, 3, 0x01, 1, 4, 0xAA, 0xBB, 0xCC, 0xDD),
                Board.frame(0x47, 1, 0, 2, 0x18, 0, 4, 0x11, 0x22, 0x33, 0x44),
                Board.frame(0x47, 1, 0, 2, 0x0A, 0, 3, '1', '2', '3'),
                Board.frame(0x47, 1, 0, 2, 0x0B, 0, 4, 'd', 'o', 'o', 'r'),
                Board.frame(0x47, 1, 0, 2, 0x0D, 0, 2, 0x04, 0),
                Board.frame(0x47, 1, 0, 2, 0x0E, 0, 4, 0, 80, 0, 2),
                badChecksum(Board.frame(0x47, 1, 0, 2, 0x0F, 0, 1, 0)),
                DOOR_OPEN,
                Board.frame(0x47, 1, 0, 2, 0x1B, 0, 2, 0x01, 0x6D));
        // Twelve frames give eleven events in send order: the bad-checksum frame yields none, and
        // the DOOR_OPEN sent after it still arrives.
        events.expect("key 3", "writeDeviceId true", "readDeviceId true 1068719476736 00:10:00:00:00:00",
                "card true AABBCCDD", "card false 11223344", "version 1.2.3", "bluetooth door",
                "doorSwitch true", "lightPower 80 2", "doorOpen true", "bodyTemp 36 50");
        events.expectNone();
    }

    @Test
    public void bluetoothResultIsConsumedUnlessTheAppAskedForTheCheck() throws Exception {
        init();
        // The DOOR_OPEN sent after the bluetooth frame proves the reader still runs, so the
        // bluetooth result was consumed, not stuck.
        mcu.send(Board.frame(0x47, 1, 0, 2, 0x0B, 0, 2, 'b', 't'), DOOR_OPEN);
        events.expect("doorOpen true");
        events.expectNone();
    }

    @Test
    public void aFrameSplitByAnIdleGapStillArrives() throws Exception {
        init();
        mcu.send(Arrays.copyOf(DOOR_OPEN, 3));
        // Splits the frame after 3 bytes with a 200 ms idle gap.
        Thread.sleep(200);
        mcu.send(Arrays.copyOfRange(DOOR_OPEN, 3, DOOR_OPEN.length));
        events.expect("doorOpen true");
    }

    @Test
    public void theReceiverEndsWhenTheLineHangsUp() throws Exception {
        SerialPortService service = init();
        mcu.close();
        assertEnds(service.portManager.mcuListenThread);
    }

    @Test
    public void badChecksumIsKeptInDebugMode() throws Exception {
        // isDebug is set, so the checksum error no longer drops the frame.
        init(false, true, false, false, false, false);
        mcu.send(badChecksum(Board.frame(0x47, 1, 0, 2, 0x0F, 0, 1, 1)));
        events.expect("doorOpen true");
    }
}
