/*
 * Pins CodecUtils' conversions with literal inputs and the exact strings, bytes or null it must
 * return. The cases include the padding, trimming and rejection rules.
 */
package com.brirolor.serialcommunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** CodecUtils: card numbers, device ids and keypad codes. */
@RunWith(RobolectricTestRunner.class)
public class CodecUtilsTest {

    @Test
    public void standardCard() {
        // Surrounding spaces are trimmed and the result is padded with zeros on the right to 16
        // characters.
        assertEquals("1a2b000000000000", CodecUtils.getStandardCard(" 1a2b "));
        // Longer input is cut to its first 16 characters, so "XYZ" beyond that point is never
        // checked.
        assertEquals("0123456789ABCDEF", CodecUtils.getStandardCard("0123456789ABCDEFXYZ"));
        // A character that isn't a hex digit, or an empty string, gives null.
        assertNull(CodecUtils.getStandardCard("12G4"));
        assertNull(CodecUtils.getStandardCard(""));
    }

    @Test
    public void standardCardList() {
        // Invalid and empty entries are dropped, and the valid ones keep their order.
        assertEquals(Arrays.asList("AB", "CD"), CodecUtils.getStandardCardList(Arrays.asList("AB", "XY", "", "CD")));
        assertEquals("ABCD", CodecUtils.getStandardCardListString(Arrays.asList("AB", "CD")));
        // A list of 101 cards gives null.
        assertNull(CodecUtils.getStandardCardListString(Collections.nCopies(101, "AB")));
    }

    @Test
    public void deviceIdTakesEightBytesLastFirst() {
        // Reads eight bytes last-first and drops leading zeros: 34 12 00 00 00 00 00 00 becomes
        // 0000000000001234, then "1234". Seven bytes give null.
        assertEquals("1234", CodecUtils.bytesToHexString(new byte[]{0x34, 0x12, 0, 0, 0, 0, 0, 0}));
        assertNull(CodecUtils.bytesToHexString(new byte[7]));
        assertEquals("00:10:00:00:00:00", CodecUtils.formatMacAddress("1068719476736"));
        assertNull(CodecUtils.formatMacAddress("10255"));
    }

    @Test
    public void keypadCodesGoAndComeBack() {
        byte[] keys = CodecUtils.convertAppKeyToMcuKey("4790");
        // Each digit maps to one MCU key byte ('4' to 0x05, '7' to 0x09, '9' to 0x0B, '0' to 0),
        // padded to 12 bytes. Converting back yields twelve digits with zeros after the code.
        assertArrayEquals(new byte[]{0x05, 0x09, 0x0B, 0, 0, 0, 0, 0, 0, 0, 0, 0}, keys);
        assertEquals("479000000000", CodecUtils.mcuKeyToString(keys));
    }
}
