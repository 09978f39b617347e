package com.solvenix.jackpotclicker.utils;

public class BytesUtils {

    /**
     * Reads a big-endian 32-bit int from the first 4 bytes.
     */
    public static int fromByteArray(byte[] bytes) {
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }
}
