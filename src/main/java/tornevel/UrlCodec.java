package tornevel;

import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UrlCodec {

    /** UTF-8 form encoding; null gives "". */
    public static String encodeUrl(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** Returns the text unchanged when it cannot be decoded. */
    public static String decodeUrl(String value, String charset) {
        try {
            return URLDecoder.decode(value, charset);
        } catch (Exception e) {
            return value;
        }
    }
}
