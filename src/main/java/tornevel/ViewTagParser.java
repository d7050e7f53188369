/*
 * Turns a view element into a ViewInfo describing its background and corner flag. The style
 * attribute's background-color is read either as one color, giving type 1, or as a linear-gradient
 * of two colors, giving type 2. A value that fails to parse is logged and leaves type 0. href
 * defaults to null here rather than to an empty string, and the parser is not moved. A null parser
 * or a tag not named view yields null.
 */
package tornevel;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class ViewTagParser extends StyleParser {

    /**
     * The color fields stay 0 unless the matching backgroundType is set.
     */
    public static final class ViewInfo {
        public int backgroundColor = 0;
        public int gradientStartColor = 0;
        public int gradientEndColor = 0;
        public int backgroundType = 0;// 背景颜色类型：1=背景纯色，2=背景渐变色
        public int isCorner = 0;// 是否圆角：0=非圆角，1=圆角
        public String href;
    }

    public static ViewInfo parseView(XmlPullParser pullParser) {

        Log.d("NonoRichTextView", "start process [view]");
        if (pullParser == null) {
            Log.e("NonoRichTextView", "fail process [view],null pullParser");
            return null;
        }

        if (!isViewTag(pullParser)) {
            Log.e("NonoRichTextView", "fail process [view],tag name not match,may not a view " +
                    "tag");
            return null;
        }

        ViewInfo viewInfo = new ViewInfo();

        int attrCount = pullParser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = pullParser.getAttributeName(i);
            if (attrName.equals("style")) {
                String style = pullParser.getAttributeValue(i);
                if (!TextUtils.isEmpty(style)) {
                    Map<String, String> styleMap = parseStyle(style);
                    if (!TextUtils.isEmpty(styleMap.get("background-color"))) {
                        String bgColor = styleMap.get("background-color");
                        try {
                            if (bgColor.contains("linear-gradient")) {
                                // Spaces are removed and the wrapper is stripped, so
                                // "linear-gradient(#ff0000, #0000ff)" becomes "#ff0000,#0000ff"
                                // and splits into two colors; any further stops are ignored.
                                String[] bgs = bgColor.trim().replaceAll(" ", "").replaceAll
                                        ("linear-gradient\\(", "").replaceAll("\\)", "").split(",");
                                if (bgs.length >= 2) {
                                    // The start color is parsed into a local first, so if either
                                    // color throws, neither gradient field nor the type is
                                    // changed.
                                    int startColor = Color.parseColor(bgs[0]);
                                    viewInfo.gradientEndColor = Color.parseColor(bgs[1]);
                                    viewInfo.gradientStartColor = startColor;
                                    viewInfo.backgroundType = 2;
                                }
                            } else {
                                // Any form that Color.parseColor rejects throws
                                // IllegalArgumentException, which is caught below.
                                viewInfo.backgroundColor = Color.parseColor(bgColor);
                                viewInfo.backgroundType = 1;
                            }
                        } catch (IllegalArgumentException e) {
                            Log.e("NonoRichTextView", "fail process [view] background-color: " + bgColor);
                        }
                    }

                    if (!TextUtils.isEmpty(styleMap.get("is-corner"))) {
                        String isCorner = styleMap.get("is-corner");
                        // Only plain digits are taken, so "1" sets 1 while "true" keeps 0.
                        if (!TextUtils.isEmpty(isCorner) && TextUtils.isDigitsOnly(isCorner)) {
                            viewInfo.isCorner = Integer.parseInt(isCorner);
                        }
                    }
                }
            }

            if (attrName.equals("href")) {
                String href = pullParser.getAttributeValue(i);
                if (!TextUtils.isEmpty(href)) {
                    viewInfo.href = href;
                }
            }
        }

        return viewInfo;
    }

    /**
     * Exact, case-sensitive match on the current tag name.
     */
    public static boolean isViewTag(XmlPullParser pullParser) {
            return "view".equals(pullParser.getName());
    }
}
