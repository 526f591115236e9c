/*
 * Feeds raw frames straight into an ActionDispatcher over FrameDispatcher, bypassing the serial
 * line and the checksum parser. Each test then reads, in order, the callbacks an Events recorder
 * collects. The recorder sits on the static action, finger and face lists, so tearDown removes it
 * to keep other tests from seeing its lines.
 */
package com.brirolor.serialcommunication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** FrameDispatcher's rules, reached through ActionDispatcher as McuReceiveThread reaches them. */
@RunWith(RobolectricTestRunner.class)
public class FrameDispatcherTest {
    private final Events events = new Events();
    private ActionDispatcher<FrameDispatcher> dispatcher;

    @Before
    public void setUp() throws Exception {
        // This filter never consumes a packet, so every frame with a known action reaches its
        // handler.
        dispatcher = new ActionDispatcher<>(FrameDispatcher.class, (head, content) -> false);
        SerialPortService.sActionListeners.add(events);
        SerialPortService.sFingerListeners.add(events);
        SerialPortService.sFaceListeners.add(events);
    }

    @After
    public void tearDown() {
        SerialPortService.sActionListeners.remove(events);
        SerialPortService.sFingerListeners.remove(events);
        SerialPortService.sFaceListeners.remove(events);
    }

    /** Frames from here on need no checksum: the parser has already checked it. */
    private void dispatch(int... values) throws Exception {
        byte[] frame = Board.bytes(values);
        // The action key is bytes 3 and 4 as hex: 02 0D becomes "020D".
        String action = HexUtil.toHex(new byte[]{frame[3], frame[4]});
        Method method = dispatcher.handlers.get(action);
        // The filter runs first, and an action with no handler is skipped without error.
        if (!dispatcher.filter.onPacket(action, frame) && method != null) {
            method.invoke(dispatcher.instance, (Object) frame);
        }
    }

    @Test
    public void ioStatusLevelsInvertAndBit02GoesToTheFaceList() throws Exception {
        // Expected: 0x20 at level 0 gives tamper true and at level 1 tamper false; 0x08 at 0 gives
        // outSwitch false; 0x02 goes to faceRange (0 false, 1 true); 0x24 notifies nobody.
        dispatch(0x47, 1, 0, 2, 0x0D, 0, 2, 0x20, 0, 0, 0x0D);
        dispatch(0x47, 1, 0, 2, 0x0D, 0, 2, 0x20, 1, 0, 0x0D);
        dispatch(0x47, 1, 0, 2, 0x0D, 0, 2, 0x08, 0, 0, 0x0D);
        dispatch(0x47, 1, 0, 2, 0x0D, 0, 2, 0x02, 0, 0, 0x0D);
        dispatch(0x47, 1, 0, 2, 0x0D, 0, 2, 0x02, 1, 0, 0x0D);
        dispatch(0x47, 1, 0, 2, 0x0D, 0, 2, 0x24, 0, 0, 0x0D);
        events.expect("tamper true", "tamper false", "outSwitch false", "faceRange false", "faceRange true");
        events.expectNone();
    }

    @Test
    public void swipeCardReaderFlag() throws Exception {
        for (int flag = 0; flag <= 3; flag++) {
            // Four reader flags yield only three card callbacks, so one flag value is dropped.
            dispatch(0x47, 1, 0, 3, 1, flag, 2, 0x12, 0x34, 0, 0x0D);
        }
        events.expect("card false 1234", "card true 1234", "card false 1234");
        events.expectNone();
    }

    @Test
    public void deviceIdOfAnotherLengthIsReportedRawAndFailed() throws Exception {
        // A nine-byte id fails. The first eight bytes are read last-first (0807060504030201), the
        // leading zero is dropped, and the second id is null.
        dispatch(0x47, 1, 0, 2, 8, 0, 9, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0x0D);
        events.expect("readDeviceId false 807060504030201 null");
    }

    @Test
    public void fingerprintResultsCountZeroAsSuccess() throws Exception {
        // Expected: insert result 1 gives false and delete result 0 gives true, so zero is
        // success; insert result 2 notifies nobody.
        dispatch(0x47, 1, 0, 2, 0x12, 0, 1, 1, 0, 0x0D);
        dispatch(0x47, 1, 0, 2, 0x13, 0, 1, 0, 0, 0x0D);
        dispatch(0x47, 1, 0, 2, 0x12, 0, 1, 2, 0, 0x0D);
        events.expect("fpInsert false", "fpDelete true");
        events.expectNone();
    }

    @Test
    public void shortFramesNotifyNobody() throws Exception {
        // Each frame is too short for the field its handler reads. If the handler threw, invoke
        // would rethrow and fail the test, so no callback and no exception is the rule.
        dispatch(0x47, 1, 0, 1, 0, 0, 1);
        dispatch(0x47, 1, 0, 2, 8, 0, 8, 1, 2, 3, 4, 5, 6, 7);
        dispatch(0x47, 1, 0, 2, 0x0E, 0, 4, 0, 80, 0);
        dispatch(0x47, 1, 0, 2, 0x14, 0, 1, 2, 0);
        events.expectNone();
    }
}
