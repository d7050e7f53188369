/*
 * Turns a broadcast emoticon message into styled text on a SpanTextView. bind finds every ${...}
 * placeholder and splits the text into literal pieces and placeholders. Each piece becomes a
 * segment: plain text, a picture, or a clickable link. Placeholders containing ${pic take their
 * URLs from picUrls in order, and ${click.text} becomes a link when clickUrl is set. Pictures are
 * downloaded first, and render runs once every picture segment has its bitmap. render builds the
 * spans, sets them on the view, and sends clickValue to the link listener on a tap.
 */
package tornevel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.ixvivel.android.common.view.emoticon.SpanTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaceholderSpanner {
    private SpanTextView textView;
    MessageBody.Emoticon data;

    /**
     * Placeholder matches in text order, with start and end offsets into data.text.
     */
    private List<Placeholder> segments = new ArrayList();
    /**
     * The text split into literal pieces and placeholders in order, with empty literals dropped.
     */
    private List<String> texts = new ArrayList();
    /**
     * The segments render walks; bind fills them and each image callback reads them again.
     */
    List<Segment> entries = new ArrayList();

    /**
     * Counts the ${pic placeholders seen so far, so the nth one takes picUrls[n] even when an
     * earlier URL is missing.
     */
    private int picIndex = 0;

    LinkClickListener listener;

    /**
     * 绑定数据和渲染
     *
     * @param view         显示文本的控件
     * @param emoticon     实体类
     * @param linkListener 链接/文本 点击回调
     */
    public final void bind(SpanTextView view, MessageBody.Emoticon emoticon, LinkClickListener linkListener) {
        // A null view, null data or empty text returns early and leaves the view untouched.
        if (view == null || emoticon == null || TextUtils.isEmpty(emoticon.text)) {
            return;
        }
        textView = view;
        data = emoticon;
        listener = linkListener;

        // match ${....}
        Matcher m = Pattern.compile("\\$\\{[^}]*\\}").matcher(data.text);
        // find all ${....}
        while (m.find()) {
            segments
                    .add(new Placeholder(m.group(), m.start(), m.end()));
        }

        // With no placeholder at all, the whole text becomes one plain segment and is rendered at
        // once, with no downloads.
        if (segments.size() == 0) {
            Segment segment = new Segment();
            segment.type = 0;
            segment.text = data.text;
            entries.add(segment);
            render();
        } else {
            // divide string into segments
            int i = 0;
            // For example, "Hi ${pic1} go ${click.text}" yields "Hi ", "${pic1}", " go ",
            // "${click.text}". The literal before each match is added only when non-empty, and i
            // then jumps past the match.
            for (Placeholder c : segments) {
                String t = data.text.substring(i, c.start);
                if (StringUtils.isNotEmpty(t)) {
                    texts.add(t);
                }
                texts.add(c.text);
                i = c.end;
            }
            // Adds any literal tail left after the last placeholder.
            if (i < data.text.length()) {
                texts.add(data.text.substring(i));
            }

            Segment segment;
            for (String text : texts) {
                segment = new Segment();
                if (text.contains("${pic")) {
                    String picUrl = null;
                    try {
                        int index = picIndex;
                        if (data != null && data.picUrls != null && index < data.picUrls.size()) {
                            picUrl = data.picUrls.get(index);
                        }
                        picIndex++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // With one URL in picUrls and clickUrl set, the example gives types 0, 1, 0,
                    // 2. A pic placeholder with no URL at its index is shown as plain text
                    // instead.
                    if (!TextUtils.isEmpty(picUrl)) {
                        segment.type = 1;
                        segment.picSegment = new PicSegment(text, picUrl);
                    } else {
                        segment.type = 0;
                        segment.text = text;
                    }
                } else if (text.contains("${click.text}")) {
                    // Without a clickUrl, the click placeholder is shown as plain text.
                    if (!TextUtils.isEmpty(data.clickUrl)) {
                        segment.type = 2;
                        segment.clickSegment = new ClickSegment(text, data.clickUrl);
                    } else {
                        segment.type = 0;
                        segment.text = text;
                    }
                } else {
                    segment.type = 0;
                    segment.text = text;
                }
                entries.add(segment);
            }
        }

        // download images
        boolean shouldDownload = false;
        // Checks whether any picture segment needs a download; if none does, render runs right
        // away.
        for (Segment s : entries) {
            if (s.type == 1 && s.picSegment != null && !TextUtils.isEmpty(s.picSegment.url)) {
                shouldDownload = true;
                break;
            }
        }
        if (shouldDownload) {

            for (final Segment s : entries) {
                if (s.type != 1 || s.picSegment == null
                        || TextUtils.isEmpty(s.picSegment.url)) {
                    continue;
                }
                // Each picture loads separately, and each callback stores its bitmap before
                // checking all picture segments again.
                SdkManager.getService().loadImage(s.picSegment.url, new EmptyImageLoadListener() {
                    @Override
                    public void onSuccess(String imagePath, Bitmap bm) {
                        s.picSegment.bitmap = bm;

                        // Renders only once no picture bitmap is still null, so the text is set
                        // with all pictures in place. A callback that leaves any bitmap null skips
                        // rendering.
                        boolean _doRender = true;
                        for (Segment segment : entries) {
                            if (segment.type == 1 && segment.picSegment != null
                                    && !TextUtils.isEmpty(segment.picSegment.url)
                                    && segment.picSegment.bitmap == null) {
                                _doRender = false;
                                break;
                            }
                        }
                        if (_doRender) {
                            render();
                        }
                    }
                });
            }

        } else {
            render();
        }
    }

    final void render() {
        ClickableSpan clickableSpan = null;
        SpanBuilder builder = new SpanBuilder();

        for (Segment s : entries) {
            if (s.type == 0) {
                // This default is kept when parsing textColor throws.
                int color = Color.parseColor("#28acff");
                try {
                    color = Color.parseColor(data.textColor);
                } catch (Exception ignored) {
                }
                builder.appendWithSpan(s.text, new ForegroundColorSpan(color));
            } else if (s.type == 1) {
                textView.getResources();
                // The picture span replaces the placeholder text and is sized from the view's line
                // height.
                builder.appendWithSpan(s.picSegment.text,
                        SpanUtils.createBitmapSpan(s.picSegment.bitmap,
                                textView.getLineHeight()));
            } else if (s.type == 2) {
                // This default is kept when parsing clickColor throws.
                int color = Color.parseColor("#fff60d");
                try {
                    color = Color.parseColor(data.clickColor);
                } catch (Exception ignored) {
                }
                // A tap reports clickValue, not clickUrl, to the listener; with no listener set,
                // the tap does nothing.
                clickableSpan = new ClickableSpan() {
                    @Override
                    public final void onClick(View view) {
                        if (listener != null) {
                            listener.onLinkClick(data.clickValue);
                        }
                    }
                };
                // Appends the segment's url string with the click, color and underline spans
                // applied together.
                builder.appendWithSpans(s.clickSegment.url, clickableSpan,
                        new ForegroundColorSpan(color),
                        new UnderlineSpan());
            }
        }
        textView.setText(builder);
    }

    /**
     * Holds the placeholder text and the clickUrl it was paired with.
     */
    final class ClickSegment {
        public String text;
        public String url;

        public ClickSegment(String t, String u) {
            text = t;
            url = u;
        }
    }

    /**
     * bitmap stays null until its download succeeds, and render waits for it.
     */
    final class PicSegment {
        public Bitmap bitmap;
        public String text;
        public String url;

        public PicSegment(String t, String u) {
            text = t;
            url = u;
        }
    }

    final class Placeholder {
        public String text;
        public int start;
        public int end;

        public Placeholder(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }

    final class Segment {
        public int type; // 0-text, 1-picture, 2-click
        public String text;
        public PicSegment picSegment;
        public ClickSegment clickSegment;
    }

    public interface LinkClickListener {
        void onLinkClick(String link);
    }
}
