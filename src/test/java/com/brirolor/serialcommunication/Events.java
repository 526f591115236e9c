/*
 * Test double for four listener interfaces that turns each callback into one text line on a
 * blocking queue. The test thread then checks the lines in order with expect or expectNone while
 * the receive threads add them. Callback arguments are joined with spaces: onLightPowerResult(80,
 * 0) is recorded as "lightPower 80 0".
 */
package com.brirolor.serialcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records each callback as one line, "name args", in the order it arrived; callbacks come on the
 * receive threads.
 */
final class Events implements ISerialPortActionListener, ISerialPortMcuCardListener,
        ISerialPortFingerPrintListener, ISerialPortFaceListener {
    /**
     * An unbounded thread-safe queue, so the receive threads can add lines while the test thread
     * polls.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    void add(String line) {
        lines.add(line);
    }

    String next() throws InterruptedException {
        // Waits at most three seconds and returns null on timeout, so a missing callback fails as
        // a mismatch against null rather than hanging the test.
        return lines.poll(3, TimeUnit.SECONDS);
    }

    /**
     * Order matters: each expected line must be the very next one recorded, and an extra line in
     * between fails the check.
     */
    void expect(String... expected) throws InterruptedException {
        for (String line : expected) {
            assertEquals(line, next());
        }
    }

    /**
     * Only a 300 ms window is watched, so a callback arriving after it is left unnoticed.
     */
    void expectNone() throws InterruptedException {
        assertNull(lines.poll(300, TimeUnit.MILLISECONDS));
    }

    @Override public void onDoorSwitchStatus(boolean isOpen) { add("doorSwitch " + isOpen); }
    @Override public void onDoorOpenStatus(boolean isOpen) { add("doorOpen " + isOpen); }
    @Override public void onTamperAlways(boolean isOpen) { add("tamper " + isOpen); }
    @Override public void onOutSwitch(boolean isOpen) { add("outSwitch " + isOpen); }
    @Override public void onPhysicsKeyDown(int keyCode) { add("key " + keyCode); }
    @Override public void onLightPowerResult(int battery, int type) { add("lightPower " + battery + " " + type); }
    @Override public void onWriteDeviceIdResult(boolean success) { add("writeDeviceId " + success); }
    /**
     * Null ids are recorded as the text "null", as in "readDeviceId false 807060504030201 null".
     */
    @Override public void onReadDeviceIdResult(boolean isTrue, String pid, String bid) { add("readDeviceId " + isTrue + " " + pid + " " + bid); }
    @Override public void onCardResult(boolean isSuccess, String cardNum) { add("card " + isSuccess + " " + cardNum); }
    @Override public void onBlueToothResult(String state) { add("bluetooth " + state); }
    @Override public void onVersion(String version) { add("version " + version); }
    @Override public void onACCheck(boolean isAC) { add("ac " + isAC); }
    @Override public void onLowPowerCheck(boolean isLowPower) { add("lowPower " + isLowPower); }
    @Override public void onBodyTemp(int temp, int type) { add("bodyTemp " + temp + " " + type); }
    @Override public void onMicrowaveResult(boolean isOpen) { add("microwave " + isOpen); }
    @Override public void onAddCardResult(boolean state) { add("addCard " + state); }
    @Override public void onDeleteCardResult(boolean state) { add("deleteCard " + state); }
    @Override public void onDeleteAllCardResult(boolean state) { add("deleteAllCards " + state); }
    @Override public void onFPCollectResult(int value) { add("fpCollect " + value); }
    @Override public void onFPInsertResult(boolean result) { add("fpInsert " + result); }
    @Override public void onFPDeleteResult(boolean result) { add("fpDelete " + result); }
    @Override public void onFPRecognitionResult(int value) { add("fpRecognition " + value); }
    /**
     * The face listener's onResult is recorded as "face", since its method name alone does not say
     * which listener it belongs to.
     */
    @Override public void onResult(boolean isSuccess) { add("face " + isSuccess); }
    @Override public void onInFaceRange(boolean inRange) { add("faceRange " + inRange); }
}
