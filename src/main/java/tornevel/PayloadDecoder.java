/*
 * Converts between bytes and Base64 text using Android's Base64, with UTF-8 for the string form.
 */
package tornevel;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for payloads: bytes to text and back.
 */
public final class PayloadDecoder {

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line, with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    public static byte[] decode(byte[] data) {
        // DEFAULT decoding accepts line breaks in the input. Malformed Base64 throws
        // IllegalArgumentException.
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String decode(String text) {
        return new String(decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
