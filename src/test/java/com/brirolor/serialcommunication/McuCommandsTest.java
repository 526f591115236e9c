/*
 * Sends commands through SerialPortPublic and reads the exact frames the pty board receives, then
 * sends board replies and checks the resulting callbacks in order. It uses the inherited mcu
 * board, events and init helper. Commands arrive in the order they were called, and each frame
 * carries its checksum as Board.frame builds it.
 */
package com.brirolor.serialcommunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** Jobs 3, 5 and 6: commands the board receives, and the card and fingerprint results. */
public class McuCommandsTest extends OnBoard {

    /**
     * Reads exactly the concatenated length and then requires silence for 300 ms, so an extra or
     * duplicated frame fails the test.
     */
    private void expectSent(byte[]... frames) throws Exception {
        byte[] all = Board.concat(frames);
        assertArrayEquals(all, mcu.read(all.length));
        assertEquals(0, mcu.read(1, 300).length);
    }

    @Test
    public void commandsReachTheBoardAsChecksummedFrames() throws Exception {
        init();
        SerialPortPublic.unlock();
        SerialPortPublic.reboot();
        SerialPortPublic.controlFillLight(true);
        SerialPortPublic.controlInfrardLight(true);
        SerialPortPublic.controlPromptLight(false);
        SerialPortPublic.controlBuzzer(200);
        SerialPortPublic.readHardwareNum();
        // An empty hardware number is rejected and sends nothing. "1234" goes out as eight bytes,
        // 34 12 then zeros, last-first.
        assertFalse(SerialPortPublic.writeHardwareNum(""));
        assertTrue(SerialPortPublic.writeHardwareNum("1234"));
        SerialPortPublic.getSpiVersion();
        SerialPortPublic.checkDoorState();
        SerialPortPublic.checkTamperState();
        SerialPortPublic.checkIoState(0x10);
        SerialPortPublic.getLighrPower();
        // Among these frames, the buzzer's 200 is a single byte, and checkIoState(0x10) sends 0x10
        // followed by 1, as checkDoorState sends 0x04, 1.
        expectSent(Board.frame(0x47, 1, 0, 2, 0x05, 0, 1, 1),
                Board.frame(0x47, 1, 0, 2, 0x09, 0, 1, 0),
                Board.frame(0x47, 1, 0, 2, 0x10, 0, 1, 1),
                Board.frame(0x47, 1, 0, 2, 0x1C, 0, 1, 1),
                Board.frame(0x47, 1, 0, 2, 0x1D, 0, 1, 0),
                Board.frame(0x47, 1, 0, 2, 0x04, 0, 1, 200),
                Board.frame(0x47, 1, 0, 2, 0x08, 0, 1, 0),
                Board.frame(0x47, 1, 0, 2, 0x07, 0, 8, 0x34, 0x12, 0, 0, 0, 0, 0, 0),
                Board.frame(0x47, 1, 0, 2, 0x0A, 0, 1, 0),
                Board.frame(0x47, 1, 0, 2, 0x0D, 0, 2, 0x04, 1),
                Board.frame(0x47, 1, 0, 2, 0x0D, 0, 2, 0x20, 1),
                Board.frame(0x47, 1, 0, 2, 0x0D, 0, 2, 0x10, 1),
                Board.frame(0x47, 1, 0, 2, 0x0E, 0, 1, 0));
    }

    @Test
    public void cardsKeptOnTheMcu() throws Exception {
        init();
        // An invalid card sends nothing. addCardListToMcu skips "XYZ", still returns true, and
        // packs the two valid cards into one 16-byte add frame.
        assertFalse(SerialPortPublic.addCardToMcu("XYZ"));
        assertTrue(SerialPortPublic.addCardToMcu("1A2B"));
        assertTrue(SerialPortPublic.addCardListToMcu(Arrays.asList("1111222233334444", "XYZ", "AAAABBBBCCCCDDDD")));
        assertTrue(SerialPortPublic.deleteCardToMcu("1A2B"));
        SerialPortPublic.deleteAllCardToMcu();
        expectSent(Board.frame(0x47, 1, 0, 2, 0x15, 0, 8, 0x1A, 0x2B, 0, 0, 0, 0, 0, 0),
                Board.frame(0x47, 1, 0, 2, 0x15, 0, 16, 0x11, 0x11, 0x22, 0x22, 0x33, 0x33, 0x44, 0x44,
                        0xAA, 0xAA, 0xBB, 0xBB, 0xCC, 0xCC, 0xDD, 0xDD),
                Board.frame(0x47, 1, 0, 2, 0x16, 0, 8, 0x1A, 0x2B, 0, 0, 0, 0, 0, 0),
                Board.frame(0x47, 1, 0, 2, 0x17, 0, 1, 0));

        // Reply bytes 1, 0, 1 become true, false, true for the add, delete and delete-all
        // callbacks.
        mcu.send(Board.frame(0x47, 1, 0, 2, 0x15, 0, 1, 1), Board.frame(0x47, 1, 0, 2, 0x16, 0, 1, 0),
                Board.frame(0x47, 1, 0, 2, 0x17, 0, 1, 1));
        events.expect("addCard true", "deleteCard false", "deleteAllCards true");
    }

    @Test
    public void fingerprints() throws Exception {
        init();
        // Id 300 is 0x012C and goes out low byte first (2C 01). It is followed by the template,
        // zero-padded so the payload is 195 bytes; collect sends FF 0F.
        SerialPortPublic.input(300, new byte[]{7, 8, 9});
        SerialPortPublic.delete(300);
        SerialPortPublic.collect();
        // Seven header values plus a 195-byte payload; entries past the first twelve stay zero.
        int[] input = new int[7 + 195];
        System.arraycopy(new int[]{0x47, 1, 0, 2, 0x12, 0, 195, 0x2C, 0x01, 7, 8, 9}, 0, input, 0, 12);
        expectSent(Board.frame(input), Board.frame(0x47, 1, 0, 2, 0x13, 0, 2, 0x2C, 0x01),
                Board.frame(0x47, 1, 0, 2, 0x14, 0, 2, 0xFF, 0x0F));

        // Recognition bytes 34 12 are read low byte first as 0x1234, which is 4660. Insert 0 gives
        // true, delete 1 gives false, and collect 2 is passed on as 2.
        mcu.send(Board.frame(0x47, 1, 0, 2, 0x11, 0, 2, 0x34, 0x12), Board.frame(0x47, 1, 0, 2, 0x12, 0, 1, 0),
                Board.frame(0x47, 1, 0, 2, 0x13, 0, 1, 1), Board.frame(0x47, 1, 0, 2, 0x14, 0, 1, 2));
        events.expect("fpRecognition 4660", "fpInsert true", "fpDelete false", "fpCollect 2");
    }
}
