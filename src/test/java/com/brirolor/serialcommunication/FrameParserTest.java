/*
 * Drives FrameParser with byte chunks and collects each complete frame it hands to frames::add. A
 * frame is 0x47, two bytes, an action byte, a length, the payload, a checksum summing everything
 * after 0x47, then 0x0D. The cases cover chunk boundaries, checksum checking and the length
 * limits. JUnit makes a fresh instance for each test, so each test starts with an empty frames
 * list.
 */
package com.brirolor.serialcommunication;

import static com.brirolor.serialcommunication.Board.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brirolor.serialcommunication.frame.FrameParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** FrameParser: frames across chunks, checksums and the length rules. */
public class FrameParserTest {
    private final List<byte[]> frames = new ArrayList<>();

    // 020F door open: 01+00+02+0F+00+01+01 = 0x14
    private static final byte[] DOOR = bytes(0x47, 1, 0, 2, 0x0F, 0, 1, 1, 0x14, 0x0D);
    // 0100 key 5: 01+00+01+00+00+01+05 = 0x08
    private static final byte[] KEY = bytes(0x47, 1, 0, 1, 0, 0, 1, 5, 0x08, 0x0D);

    /**
     * With ignoreChecksum true, a frame is passed on even when its checksum byte is wrong.
     */
    private FrameParser parser(boolean ignoreChecksum) {
        return new FrameParser(frames::add, ignoreChecksum);
    }

    private void assertFrames(byte[]... expected) {
        assertEquals(expected.length, frames.size());
        for (int i = 0; i < expected.length; i++) assertArrayEquals(expected[i], frames.get(i));
    }

    @Test
    public void frameSplitOverTwoChunks() {
        FrameParser parser = parser(false);
        // A partial frame yields nothing; the parser keeps the bytes until the next call completes
        // it.
        parser.parse(bytes(0x47, 1, 0, 2, 0x0F));
        assertFrames();
        parser.parse(bytes(0, 1, 1, 0x14, 0x0D));
        assertFrames(DOOR);
    }

    @Test
    public void twoFramesInOneChunk() {
        parser(false).parse(bytes(0x47, 1, 0, 2, 0x0F, 0, 1, 1, 0x14, 0x0D, 0x47, 1, 0, 1, 0, 0, 1, 5, 0x08, 0x0D));
        assertFrames(DOOR, KEY);
    }

    @Test
    public void badChecksumIsDroppedUnlessChecksumsAreIgnored() {
        // The correct checksum for this frame is 0x14; here it is 0x15.
        byte[] bad = bytes(0x47, 1, 0, 2, 0x0F, 0, 1, 1, 0x15, 0x0D);
        parser(false).parse(bad);
        assertFrames();
        parser(true).parse(bad);
        assertFrames(bad);
    }

    @Test
    public void lengthOverCapacityOrZeroDropsTheFrame() {
        FrameParser parser = parser(false);
        parser.parse(bytes(0x47, 1, 0, 2, 0x0F, 0x08, 0x01)); // 0x0801 = 2049 > MAX_CAPACITY
        parser.parse(bytes(0x47, 1, 0, 2, 0x0F, 0, 0, 0x12, 0x0D)); // zero length
        // KEY still comes through after both bad lengths, so a dropped frame doesn't block the
        // ones that follow it.
        parser.parse(KEY);
        assertFrames(KEY);
    }

    @Test
    public void cardAddressLeavesTheCommandByteOutOfTheLength() {
        // 03 01: byte 5 is the reader flag (02), byte 6 the length (2): 01+03+01+02+02+AA+BB = 0x6E
        byte[] card = bytes(0x47, 1, 0, 3, 1, 2, 2, 0xAA, 0xBB, 0x6E, 0x0D);
        // If bytes 5 and 6 were read as the length (0x0202, 514), the parser would wait for 514
        // payload bytes and never emit this frame.
        parser(false).parse(card);
        assertFrames(card);
    }
}
