/*
 * Runs AnalysisUtils.main with System.out captured. It checks that the first printed line is a
 * framed hex message for an open-door command and the second line is the card number. The serial
 * byte is read from the output, not fixed, and the checksum is recomputed by xor.
 */
package com.fenrovex.carlease.util.car;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AnalysisUtilsTest {

    @Test
    public void mainPrintsTheOpenDoorFrameOfItsTerminalAndCard() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // An autoflushing stream collects the output; the finally block restores the real
        // System.out even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            AnalysisUtils.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // Splitting on an optional carriage return accepts either line ending.
        String[] lines = new String(out.toByteArray(), StandardCharsets.UTF_8).split("\r?\n");
        String hex = lines[0].trim();
        // 0xAA, the 25-digit terminal as BCD (odd length: a leading 0 nibble, 13 bytes), serial,
        // body length 19, open door 0x8041 with status 0 and the card's 16 characters, XOR, 0xAA
        String terminal = "01" + "111111111111111111111111";
        String body = "0013" + "804100" + "31303030303133393331313135363937";
        // Worked length: 1 start byte + 13 terminal + 1 serial + 21 body (2 length, 2 command, 1
        // status, 16 card) + 1 XOR + 1 end gives 38 bytes, which is 76 hex characters.
        assertEquals(2 * 38, hex.length());
        // The serial is the one byte right after the start marker and the terminal.
        String serial = hex.substring(2 + terminal.length(), 4 + terminal.length());
        String message = terminal + serial + body;
        assertEquals("AA" + message + xor(message) + "AA", hex);
        assertEquals("1000013931115697", lines[1]);
    }

    /**
     * XORs each byte of the message (terminal through card, both 0xAA markers excluded) and
     * returns it as two uppercase hex digits.
     */
    private static String xor(String hex) {
        int x = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            x ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%02X", x);
    }
}
