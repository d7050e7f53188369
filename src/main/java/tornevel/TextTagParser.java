/*
 * Turns a text element into a TextInfo by reading its style and href attributes and then its body
 * through nextText. The style keys color, font-size and font-style each replace a default only
 * when present and valid. Unlike the other tag parsers here, this one moves the parser forward:
 * after a successful call it rests on the element's end tag, so a caller's loop continues from
 * there. A null parser or a tag not named text yields null.
 */
package tornevel;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TextTagParser extends StyleParser {

    public static final class TextInfo {
        public String text = "";
        /**
         * Color.parseColor turns "#000000" into opaque black, 0xFF000000, which is used when no
         * valid color is given.
         */
        public int color = Color.parseColor("#000000");
        /**
         * Used whenever font-size is missing or is not plain digits.
         */
        public int fontSize = 2;
        public String fontStyle = "normal";
        public String href = "";
    }

    public static TextInfo parseText(XmlPullParser pullParser) {

        Log.d("NonoRichTextView", "start process [text]");

        if (pullParser == null) {
            Log.e("NonoRichTextView", "fail process [text],null pullParser");
            return null;
        }

        if (!isTextTag(pullParser)) {
            Log.e("NonoRichTextView", "fail process [text],tag name not match,may not a text " +
                    "tag");
            return null;
        }

        TextInfo textInfo = new TextInfo();

        int attrCount = pullParser.getAttributeCount();
        for (int k = 0; k < attrCount; k++) {
            String attrName = pullParser.getAttributeName(k);
            if (attrName.equals("style")) {
                String style = pullParser.getAttributeValue(k);
                if (!TextUtils.isEmpty(style)) {
                    Map<String, String> styleMap = parseStyle(style);
                    if (!TextUtils.isEmpty(styleMap.get("color"))) {
                        // The value must be a form Color.parseColor accepts, such as "#RRGGBB" or
                        // a named color; any other value keeps the default.
                        try {
                            textInfo.color = Color.parseColor(styleMap.get("color"));
                        } catch (IllegalArgumentException e) {
                            Log.e("NonoRichTextView", "unknown color in [text] style", e);
                        }
                    }

                    // Only plain digits count, so "14" sets 14 while "14px" or "1.5" keeps 2.
                    if (!TextUtils.isEmpty(styleMap.get("font-size"))) {
                        String fontSizeStr = styleMap.get("font-size");
                        if (!TextUtils.isEmpty(fontSizeStr) && TextUtils.isDigitsOnly(fontSizeStr)) {
                            textInfo.fontSize = Integer.parseInt(fontSizeStr);
                        }
                    }
                    // Stored verbatim, with no check against known style names.
                    if (!TextUtils.isEmpty(styleMap.get("font-style"))) {
                        String fontStyle = styleMap.get("font-style");
                        if (!TextUtils.isEmpty(fontStyle)) {
                            textInfo.fontStyle = fontStyle;
                        }
                    }
                }
            }

            // A repeated href keeps the last non-empty value.
            if (attrName.equals("href")) {
                String href = pullParser.getAttributeValue(k);
                if (!TextUtils.isEmpty(href)) {
                    textInfo.href = href;
                }
            }
        }

        try {
            // nextText returns an empty string for an element with no body and throws when the
            // body holds nested tags; in that case text stays empty.
            String text = pullParser.nextText();// 将会把当前标签的text都取到
            textInfo.text = text;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("NonoRichTextView", "success process [text]" + ":" +
                "color:" + textInfo.color
                + "--" +
                "fontSize:" + textInfo.fontSize
                + "--" +
                "fontStyle:" + textInfo.fontStyle
                + "--" +
                "href:" + textInfo.href);

        return textInfo;
    }

    /**
     * Exact, case-sensitive match on the current tag name.
     */
    public static boolean isTextTag(XmlPullParser pullParser) {
            return "text".equals(pullParser.getName());
    }
}
