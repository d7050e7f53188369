/*
 * Splits a string like "color:#ff0000;font-size:14" into a key-to-value map, keeping keys and
 * values untrimmed; null or empty input yields an empty map.
 */
package tornevel;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class StyleParser {

    protected static Map<String, String> parseStyle(String style) {
        Map<String, String> styleMap = new HashMap<>();
        if (!TextUtils.isEmpty(style)) {
            String[] styleKVs = style.split(";");
            if (styleKVs != null) {
                for (String kv : styleKVs) {
                    String[] kvs = kv.split(":");
                    // Pieces without exactly one colon, such as "a:b:c" or "a:", are skipped, and
                    // a repeated key keeps the later value.
                    if (kvs != null && kvs.length == 2) {
                        styleMap.put(kvs[0], kvs[1]);

                        Log.d("NonoRichTextView", "fetched style kv:" + kvs[0] + "--" + kvs[1]);
                    }
                }
            }
        }
        return styleMap;
    }
}
