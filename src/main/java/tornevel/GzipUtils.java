/*
 * Decompresses GZIP byte arrays fully in memory, to bytes or to a String. gunzip returns null or
 * empty input as it is and throws IOException on data that is not valid GZIP; gunzipToString turns
 * that into "".
 */
package tornevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class GzipUtils {
    public static byte[] gunzip(byte[] input) throws IOException {
        if (input == null || input.length == 0)
            return input;
        byte[] cache;
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        ByteArrayInputStream inStr = new ByteArrayInputStream(input);
        GZIPInputStream gzinStr = new GZIPInputStream(inStr);
        try {
            byte[] buf = new byte[256];
            int num;
            // Decompressed data is copied in chunks of up to 256 bytes until read returns -1.
            while ((num = gzinStr.read(buf)) >= 0) {
                outStr.write(buf, 0, num);
            }
            cache = outStr.toByteArray();
        } finally {
            gzinStr.close();
        }
        inStr.close();
        outStr.close();
        return cache;
    }

    /**
     * Gives "" for null input or if decompression fails. Bytes are decoded with the platform
     * default charset.
     */
    public static String gunzipToString(byte[] input) {
        byte[] resultBytes = new byte[0];
        try {
            resultBytes = GzipUtils.gunzip(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null result comes only from null input; empty input decodes to "".
        return resultBytes == null ? "" : new String(resultBytes);
    }
}
