/*
 * Encodes bytes as standard Base64 with '=' padding and inserts a newline after every 72 input
 * bytes. The lookup table is filled once from charSet in the static block.
 */
package com.mitavik.ocrsdk;

public class Base64 {
    static String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static byte encodeData[] = new byte[64];

    static {
        for (int i = 0; i < 64; i++) {
            encodeData[i] = (byte) charSet.charAt(i);
        }
    }

    private Base64() {
    }

    public static String encode(String s) {
        // getBytes() uses the platform default charset, so non-ASCII text encodes according to
        // that charset.
        return encode(s.getBytes());
    }

    public static String encode(byte data[]) {
        return encode(data, 0, data.length);
    }

    public static String encode(byte data[], int start, int length) {
        // Sizes the output at 4 characters per 3 input bytes, rounded up, plus one newline per 72
        // input bytes; for example, 5 bytes give 8 and 72 bytes give 96 + 1.
        byte out[] = new byte[((length + 2) / 3) * 4 + length / 72];
        int end = start + length;
        int linesize = 0;
        int j = 0;
        int c = 0;
        byte d;
        byte b = 0;
        for (int i = start; i < end; i++) {
            // d holds the previous byte, because the 2nd and 3rd output characters of a group
            // combine bits from two bytes; j is the position within the current 3-byte group.
            d = b;
            b = data[i];
            switch (++j) {
                case 1:
                    out[c++] = encodeData[(b >> 2) & 0x3F];
                    break;

                case 2:
                    out[c++] = encodeData[((d << 4) & 0x30) | ((b >> 4) & 0xF)];
                    break;

                case 3:
                    out[c++] = encodeData[((d << 2) & 0x3C) | ((b >> 6) & 0x3)];
                    out[c++] = encodeData[b & 0x3F];
                    j = 0;
                    break;
            }
            // The counter is per input byte, so a full line holds 96 output characters.
            if (++linesize >= 72) {
                out[c++] = '\n';
                linesize = 0;
            }
        }

        // Flushes a partial group: one leftover byte gives two characters plus "==", two give
        // three plus "="; for example, "M" encodes to "TQ==".
        switch (j) {
            case 1:
                out[c++] = encodeData[(b << 4) & 0x30];
                out[c++] = '=';
                out[c++] = '=';
                break;

            case 2:
                out[c++] = encodeData[(b << 2) & 0x3C];
                out[c++] = '=';
                break;
        }
        return new String(out);
    }
}
