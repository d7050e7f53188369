/*
 * Turns the img element at the parser's current start tag into an ImageInfo holding size, source
 * and link. It reads only attributes, so the parser's position is left unchanged. Width and height
 * come from the style attribute through the inherited parseStyle, while src and href are read
 * directly. Unmatched attributes are ignored, and a repeated attribute overwrites the earlier
 * value. A null parser or a tag not named img yields null.
 */
package tornevel;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class ImageTagParser extends StyleParser {

    /**
     * Defaults of zero and the empty string stay in place for any value that is absent or
     * rejected.
     */
    public static final class ImageInfo {
        public int width = 0;
        public int height = 0;
        public String src = "";
        public String href = "";
    }

    public static ImageInfo parseImage(XmlPullParser pullParser) {

        Log.d("NonoRichTextView", "start process [img]");
        if (pullParser == null) {
            Log.e("NonoRichTextView", "fail process [img],null pullParser");
            return null;
        }

        if (!isImageTag(pullParser)) {
            Log.e("NonoRichTextView", "fail process [img],tag name not match,may not a img tag");
            return null;
        }

        ImageInfo imageInfo = new ImageInfo();

        int attrCount = pullParser.getAttributeCount();
        for (int j = 0; j < attrCount; j++) {
            String attrName = pullParser.getAttributeName(j);
            if (attrName.equals("style")) { // width height
                String style = pullParser.getAttributeValue(j);
                if (!TextUtils.isEmpty(style)) {
                    Map<String, String> styleMap = parseStyle(style);
                    // Only plain digits are accepted, so style "width:100;height:50" gives 100 and
                    // 50, while "100px" or " 100" with a leading space leaves 0.
                    if (!TextUtils.isEmpty(styleMap.get("width")) && TextUtils.isDigitsOnly
                            (styleMap.get("width"))) {
                        imageInfo.width = Integer.parseInt(styleMap.get("width"));
                    }

                    if (!TextUtils.isEmpty(styleMap.get("height")) && TextUtils.isDigitsOnly
                            (styleMap.get("height"))) {
                        imageInfo.height = Integer.parseInt(styleMap.get("height"));
                    }
                }
            }

            if (attrName.equals("href")) {
                String href = pullParser.getAttributeValue(j);
                if (!TextUtils.isEmpty(href)) {
                    imageInfo.href = href;
                }
            }

            if (attrName.equals("src")) {
                String src = pullParser.getAttributeValue(j);
                if (!TextUtils.isEmpty(src)) {
                    imageInfo.src = src;
                }
            }
        }

        Log.d("NonoRichTextView", "success process [img]" + ":" +
                "width:" + imageInfo.width
                + "--" +
                "height:" + imageInfo.height
                + "--" +
                "src:" + imageInfo.src
                + "--" +
                "href:" + imageInfo.href);

        return imageInfo;
    }

    /**
     * Matches the exact, case-sensitive name img; getName is null on non-tag events, so those
     * never match.
     */
    public static boolean isImageTag(XmlPullParser pullParser) {
            return "img".equals(pullParser.getName());
    }
}
