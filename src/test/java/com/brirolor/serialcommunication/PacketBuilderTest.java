/*
 * Checks PacketBuilder frame by frame: each expected array carries a checksum just before the
 * closing byte, the sum modulo 256 of every byte between the start byte and the checksum.
 */
package com.brirolor.serialcommunication;

import static com.brirolor.serialcommunication.Board.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PacketBuilder: the checksum and each frame layout. */
@RunWith(RobolectricTestRunner.class)
public class PacketBuilderTest {

    @Test
    public void checksumIsTheByteSumAfterTheStartByteModulo256() {
        // 0x01+0x02+0x03 = 0x06 overwrites the zero in the checksum slot.
        assertArrayEquals(bytes(0x47, 0x01, 0x02, 0x03, 0x06, 0x0D),
                PacketBuilder.buildFrame(bytes(0x47, 0x01, 0x02, 0x03, 0x00, 0x0D)));
        // 0xFF+0x02 = 0x101, of which only the low byte 0x01 is kept.
        assertArrayEquals(bytes(0x47, 0xFF, 0x02, 0x01, 0x0D), PacketBuilder.buildFrame(bytes(0x47, 0xFF, 0x02, 0, 0x0D)));
    }

    @Test
    public void buildWithParamSetsByte7OfACopy() {
        byte[] template = bytes(0x47, 1, 0, 2, 0x04, 0, 1, 0, 0, 0x0D);
        // 300 is 0x012C and only its low byte 0x2C lands in byte 7; the checksum 1+2+4+1+0x2C is
        // 0x34.
        assertArrayEquals(bytes(0x47, 1, 0, 2, 0x04, 0, 1, 0x2C, 0x34, 0x0D), PacketBuilder.buildWithParam(template, 300));
        assertEquals(0, template[7]);
    }

    @Test
    public void buildActionFrameWritesTheLengthAndAppendsThePayload() {
        // Byte 6 becomes the payload length 2; checksum 1+2+0x13+2+0x2C+0x01 = 0x45.
        assertArrayEquals(bytes(0x47, 1, 0, 2, 0x13, 0, 2, 0x2C, 0x01, 0x45, 0x0D),
                PacketBuilder.buildActionFrame(bytes(0x47, 1, 0, 2, 0x13, 0, 0), bytes(0x2C, 0x01)));
    }

    @Test
    public void buildStringFrameWritesTheLengthBigEndianInBytes5And6() {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 300; i++) hex.append("01");
        byte[] frame = PacketBuilder.buildStringFrame(bytes(0x47, 1, 0, 2, 0x15, 0, 1), hex.toString());
        // 300 "01" pairs give 300 payload bytes, so 7 header bytes, 300 payload, checksum and end
        // byte; 300 = 0x012C fills bytes 5 and 6.
        assertEquals(7 + 300 + 2, frame.length);
        assertEquals(0x01, frame[5]);
        assertEquals(0x2C, frame[6]);
        assertEquals(1, frame[306]);
        // 01+02+15+01+2C + 300 = 0x171
        assertEquals(0x71, frame[307]);
        assertEquals(0x0D, frame[308]);
    }

    @Test
    public void buildDataFrameKeepsTheWholeHeaderAndWritesTheLength() {
        // The header's 0x0C in byte 6 is replaced by the length 2; checksum 1+2+0xF8+2+5+9 =
        // 0x10B, kept as 0x0B.
        assertArrayEquals(bytes(0x47, 1, 0, 2, 0xF8, 0, 2, 5, 9, 0x0B, 0x0D),
                PacketBuilder.buildDataFrame(bytes(0x47, 1, 0, 2, 0xF8, 0, 0x0C), bytes(5, 9)));
    }

    @Test
    public void buildSpiUpdatePackage() {
        assertArrayEquals(bytes(0x47, 1, 0, 2, 0x1A, 0, 3, 2, 1, 0xAB, 0xCE, 0x0D),
                PacketBuilder.buildSpiUpdatePackage(2, 1, bytes(0xAB)));
        // A zero first argument, a second argument above the first, a null payload and a 1025-byte
        // payload each give null.
        assertNull(PacketBuilder.buildSpiUpdatePackage(0, 0, bytes(1)));
        assertNull(PacketBuilder.buildSpiUpdatePackage(2, 3, bytes(1)));
        assertNull(PacketBuilder.buildSpiUpdatePackage(2, 1, null));
        assertNull(PacketBuilder.buildSpiUpdatePackage(2, 1, new byte[1025]));
    }
}
