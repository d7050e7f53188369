/*
 * Renders a small XML markup string as styled, clickable text on an image-capable text view.
 * renderRichText walks the markup with a pull parser. Start tags recognized by the text, image and
 * user tag parsers append segments with their spans to one SpanBuilder. A view tag instead records
 * backgroundStyle, which is applied to the whole result once the document ends. Link clicks go
 * first to the optional richTextListener, then fall back to opening a browser, a live room or a
 * noble page, chosen by URI scheme. The spansEnabled and noBackground flags, read from layout
 * attributes in the constructor, reduce the output to plain text or leave the view's background
 * alone.
 */
package com.ixvivel.android.common.view.nonorichtext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.ixvivel.android.common.view.nonorichtext.glidespankit.AsyncImageTextView;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import tornevel.GlideImageSpan;
import tornevel.ImageTagParser;
import tornevel.LevelBadges;
import tornevel.NoUnderlineClickableSpan;
import tornevel.NumberFormatter;
import com.ixvivel.sdk.R;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.SpanUtils;
import tornevel.StringUtils;
import tornevel.TextTagParser;
import tornevel.UserTagParser;
import tornevel.ViewTagParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * During one renderRichText call the only changing state is backgroundStyle; the other fields are
 * settings read while spans are built or clicked.
 */
public class NonoRichTextView extends AsyncImageTextView {

  /**
   * When true, user tags draw a stored badge bitmap for their level; when false, a level label
   * bitmap is rendered instead. It is read while rendering, so set it before calling
   * renderRichText.
   */
  public boolean levelImageMode = false;
  /**
   * When false, every tag falls back to plain text: text tags append only their words, image tags
   * append "...", and user tags append a space and the name. No view background or whole-text link
   * is applied.
   */
  private boolean spansEnabled = true;
  /**
   * When true, renderRichText never changes the view's background drawable, but a view tag's link
   * is still attached to the whole text.
   */
  public boolean noBackground = false;

  /**
   * Reset to null at the start of each parse and overwritten by each view tag, so the last view
   * tag in the input wins; it keeps that value after rendering finishes.
   */
  public ViewTagParser.ViewInfo backgroundStyle;

  private TextTagParser textTag;
  private ImageTagParser imageTag;
  private UserTagParser levelTag;
  private ViewTagParser backgroundTag;
  /**
   * Optional and read only when a span is clicked, so it may be set or replaced after rendering.
   * Returning true from onLinkClick stops the built-in URI handling.
   */
  public OnRichTextClickListener richTextListener;

  public NonoRichTextView(Context context) {
    this(context, null);
  }

  public NonoRichTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Attribute values are read by index, so index 0 of the nonoRichTextView styleable must be the
   * spans flag and index 1 the background flag; without attributes both keep their field defaults.
   */
  public NonoRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.nonoRichTextView);
      this.spansEnabled = a.getBoolean(0, true);
      this.noBackground = a.getBoolean(1, false);
      a.recycle();
    }

    // LinkMovementMethod is what delivers touches to the ClickableSpan objects in the text;
    // without it none of the tag links would respond.
    setClickable(true);
    setMovementMethod(LinkMovementMethod.getInstance()); // 开始事件支持
    setHighlightColor(getResources().getColor(android.R.color.transparent)); // 点击时设置背景透明

    this.backgroundTag = new ViewTagParser();
    this.textTag = new TextTagParser();
    this.imageTag = new ImageTagParser();
    this.levelTag = new UserTagParser();
  }

  /**
   * Callbacks for clicks on rendered spans. onTagClick receives the parsed user tag and its return
   * value is ignored; onLinkClick returning true consumes the click so the view does not open the
   * URL itself.
   */
  public interface OnRichTextClickListener {
    boolean onTagClick(UserTagParser.UserInfo info);

    boolean onLinkClick(String url);
  }

  /**
   * Parses the whole markup synchronously and replaces the text only if at least one character was
   * produced. Null or empty input returns at once, leaving the text, background and
   * backgroundStyle as they were.
   */
  public final void renderRichText(String text) {
    if (TextUtils.isEmpty(text)) {
      return;
    }

    if (!TextUtils.isEmpty(text)) {
      try {
        backgroundStyle = null;
        XmlPullParser parser = Xml.newPullParser();
        // The markup must parse as XML, or the parser throws and the catch below leaves the view's
        // text as it was.
        parser.setInput(new ByteArrayInputStream(text.getBytes()), "utf-8");

        // Collects every segment in document order; its final length is the end offset for the
        // whole-text link below.
        SpanBuilder builder = new SpanBuilder();

        // The loop handles the current event before advancing, so START_DOCUMENT is seen once
        // before any tag.
        int eventType = parser.getEventType();// 开始解析

        while (true) {
          // 结束循环
          if (XmlPullParser.END_DOCUMENT == eventType) {
            // An input whose tags produce no characters, for example a lone view tag, ends without
            // touching the text or the background.
            if (!TextUtils.isEmpty(builder)) {

              // backgroundStyle is cleared at the start of each call, so only a view tag in this
              // input sets it.
              if (backgroundStyle != null && spansEnabled) {
                Log.d("NonoRichTextView", "post process [view]:"
                    + (backgroundStyle.backgroundType == 1 ? "backgroundColor:"
                        + backgroundStyle.backgroundColor : "")
                    + (backgroundStyle.backgroundType == 2 ? "--startColor:"
                        + backgroundStyle.gradientStartColor
                        + "--endColor:" + backgroundStyle.gradientEndColor : "")
                    + "--cornerType:" + backgroundStyle.isCorner
                    + (TextUtils.isEmpty(backgroundStyle.href) ? "" : (backgroundStyle.href)));

                if (!noBackground) {
                  GradientDrawable gd = new GradientDrawable();

                  // isCorner 1 sets a 200-pixel radius, which GradientDrawable limits to half the
                  // shorter side, so a single-line view gets fully rounded ends; any other value
                  // keeps square corners.
                  if (backgroundStyle.isCorner == 1) {
                    float radii = 200.0f;
                    gd.setCornerRadius(radii);
                  }

                  // backgroundType 1 fills with one color and 2 draws a left-to-right gradient
                  // from the start color to the end color; any other value sets no color on the
                  // drawable.
                  if (backgroundStyle.backgroundType == 1) {// color
                    gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    gd.setColor(backgroundStyle.backgroundColor);
                  } else if (backgroundStyle.backgroundType == 2) {// gradient
                    int st = backgroundStyle.gradientStartColor;
                    int et = backgroundStyle.gradientEndColor;
                    int[] colors = new int[]{st, et};
                    gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    gd.setColors(colors);
                  }

                  // This replaces whatever background the view had, including one set in layout
                  // XML.
                  this.setBackgroundDrawable(gd);
                }

                // The link covers offsets 0 to the full length, so a tap anywhere in the text can
                // open the view tag's href, overlapping any per-segment links.
                int start = 0;
                int end = builder.length();

                if (!TextUtils.isEmpty(backgroundStyle.href) && !TextUtils.isEmpty(builder)) {
                  final String href = backgroundStyle.href;
                  builder.setSpan(new NoUnderlineClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                      // the link was taken from this input's view tag
                      final String url = href;
                      // The span does nothing when an OnClickListener is attached to the view; the
                      // richTextListener check comes next, so a host can take over any URL before
                      // the scheme handling.
                      if (TextUtils.isEmpty(url) || hasOnClickListeners()) {
                        return;
                      }
                      if (richTextListener != null && richTextListener.onLinkClick(url)) {
                        return;
                      }

                      // Only three schemes are handled; any other scheme, or a URL without one,
                      // does nothing.
                      Uri uri = Uri.parse(url);
                      String scheme = uri.getScheme();

                      // http and https open the in-app browser with the unchanged URL string.
                      if ("http".equals(scheme) || "https".equals(scheme)) {

                        getContext().startActivity(BrowserActivity.buildIntent(getContext(), url));
                      } else if ("room".equals(scheme)) {// 直接进入直播间
                        if (!TextUtils.isEmpty(uri.getQueryParameter("user_id"))) {
                          String userId = uri.getQueryParameter("user_id").trim();
                          if (StringUtils.isNotEmpty(userId)) {
                            LiveRoomActivity
                                .launchRoomById(getContext(),
                                    NumberFormatter.parseIntWithDefault(userId,
                                        0));
                          }
                        }
                      } else if ("noble_profile".equals(scheme)) {
                        // noble_profile links read room_id the same way and open the browser on
                        // the URL that ServerUrls.getNobleUrl builds from that number.
                        if (!TextUtils.isEmpty(uri.getQueryParameter("room_id"))) {
                          String roomId = uri.getQueryParameter("room_id").trim();
                          if (StringUtils.isNotEmpty(roomId)) {
                            getContext().startActivity(BrowserActivity
                                .buildIntent(getContext(),
                                    ServerUrls
                                        .getNobleUrl(NumberFormatter.parseIntWithDefault(roomId, 0))));
                          }
                        }
                      }
                    }
                  }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
              } else if (!noBackground) {
                // Input without a view tag drops the background of an earlier call.
                this.setBackgroundDrawable(null);
              }

              // setText runs after the background and the whole-text link are set up, so the link
              // span is already in the builder when the text is shown.
              setText(builder);
            }
            Log.i("NonoRichTextView", "<==analyze finish");
            // Leaving here means parser.next is never called past END_DOCUMENT.
            break;
          }

          switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
              Log.i("NonoRichTextView", "analyze start==>");
              break;
            // XmlPullParser.START_TAG 解析标签开始时的情况，在这里可以初始化相应的对象
            case XmlPullParser.START_TAG:
              Log.i("analyze", "Tag开始");

              // The four tag checks are separate ifs, not an else-if chain, so every parser is
              // asked about every start tag; output comes only from start events, in document
              // order.
              if (ViewTagParser.isViewTag(parser)) {
                backgroundStyle = ViewTagParser.parseView(parser);
              }

              if (TextTagParser.isTextTag(parser)) {
                final TextTagParser.TextInfo style = TextTagParser.parseText(parser);

                if (style != null) {
                  if (!spansEnabled) {
                    builder.appendText(style.text);
                  } else {
                    // Size 1.0 and normal style stay in place when fontSize or fontStyle has an
                    // unrecognized value.
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.0f);
                    // To change it, fontStyle must exactly match bold, italic, bold-italic or
                    // normal; the comparison is case-sensitive.
                    StyleSpan fontStyle = new StyleSpan(Typeface.NORMAL);
                    List<Object> styleSpans = new ArrayList<>();

                    // fontSize is a code, not a size: 1 scales to 1.3 times the text size, 2 keeps
                    // 1.0 and 3 shrinks to 0.8; e.g. on 15sp text, code 1 gives 19.5sp.
                    if (style.fontSize == 1) {
                      sizeSpan = new RelativeSizeSpan(1.3f);
                    } else if (style.fontSize == 2) {
                      sizeSpan = new RelativeSizeSpan(1.0f);
                    } else if (style.fontSize == 3) {
                      sizeSpan = new RelativeSizeSpan(0.8f);
                    }

                    // 判断粗细
                    if (style.fontStyle.equals("bold")) {
                      fontStyle = new StyleSpan(Typeface.BOLD);
                    } else if (style.fontStyle.equals("italic")) {
                      fontStyle = new StyleSpan(Typeface.ITALIC);
                    } else if (style.fontStyle.equals("bold-italic")) {
                      fontStyle = new StyleSpan(Typeface.BOLD_ITALIC);
                    } else if (style.fontStyle.equals("normal")) {
                      fontStyle = new StyleSpan(Typeface.NORMAL);
                    }

                    // 判断是否需要添加下划线
                    if (!TextUtils.isEmpty(style.href)) {
                      // This URL is captured at parse time, like the background link.
                      final String url = style.href;

                      // A linked text segment gets a click span plus an explicit UnderlineSpan, so
                      // it is visibly marked as a link.
                      styleSpans.add(new NoUnderlineClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                          if (TextUtils.isEmpty(url) || hasOnClickListeners()) {
                            return;
                          }
                          if (richTextListener != null && richTextListener.onLinkClick(url)) {
                            return;
                          }

                          Uri uri = Uri.parse(url);
                          String scheme = uri.getScheme();
                          if ("http".equals(scheme) || "https".equals(scheme)) {
                            getContext().startActivity(BrowserActivity.buildIntent(getContext(), url));
                          } else if ("room".equals(scheme)) {// 直接进入直播间
                            if (!TextUtils.isEmpty(uri.getQueryParameter("user_id"))) {
                              String userId = uri.getQueryParameter("user_id").trim();
                              if (StringUtils.isNotEmpty(userId)) {
                                LiveRoomActivity
                                    .launchRoomById(getContext(),
                                        NumberFormatter.parseIntWithDefault(userId,
                                            0));
                              }
                            }
                          } else if ("noble_profile".equals(scheme)) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("room_id"))) {
                              String roomId = uri.getQueryParameter("room_id").trim();
                              if (StringUtils.isNotEmpty(roomId)) {
                                getContext().startActivity(BrowserActivity
                                    .buildIntent(getContext(),
                                        ServerUrls
                                            .getNobleUrl(NumberFormatter.parseIntWithDefault(
                                                roomId,
                                                0))));
                              }
                            }
                          }
                        }
                      });

                      styleSpans.add(new UnderlineSpan());
                    }

                    // Every styled text segment gets the style, size and color spans in that
                    // order, after any link spans; the color comes straight from the tag.
                    styleSpans.add(fontStyle);
                    styleSpans.add(sizeSpan);

                    styleSpans.add(new ForegroundColorSpan(style.color));

                    builder.appendWithSpans(style.text, styleSpans.toArray());
                  }
                }
              }

              // Image tags use the same link handling as text tags, but get no underline.
              if (ImageTagParser.isImageTag(parser)) {
                ImageTagParser.ImageInfo style = ImageTagParser.parseImage(parser);

                if (style != null) {
                  if (!spansEnabled) {
                    // With spans disabled, an image becomes the literal text "..." so something
                    // still shows in its place.
                    builder.appendText("...");
                  } else {
                    List<Object> styleSpans = new ArrayList<>();

                    if (!TextUtils.isEmpty(style.href)) {
                      final String url = style.href;
                      styleSpans.add(new NoUnderlineClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                          if (TextUtils.isEmpty(url) || hasOnClickListeners()) {
                            return;
                          }
                          if (richTextListener != null && richTextListener.onLinkClick(url)) {
                            return;
                          }

                          Uri uri = Uri.parse(url);
                          String scheme = uri.getScheme();
                          if ("http".equals(scheme) || "https".equals(scheme)) {
                            getContext().startActivity(BrowserActivity.buildIntent(getContext(), url));
                          } else if ("room".equals(scheme)) {// 直接进入直播间
                            if (!TextUtils.isEmpty(uri.getQueryParameter("user_id"))) {
                              String userId = uri.getQueryParameter("user_id").trim();
                              if (StringUtils.isNotEmpty(userId)) {
                                LiveRoomActivity
                                    .launchRoomById(getContext(),
                                        NumberFormatter.parseIntWithDefault(userId,
                                            0));
                              }
                            }
                          } else if ("noble_profile".equals(scheme)) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("room_id"))) {
                              String roomId = uri.getQueryParameter("room_id").trim();
                              if (StringUtils.isNotEmpty(roomId)) {
                                getContext().startActivity(BrowserActivity
                                    .buildIntent(getContext(),
                                        ServerUrls
                                            .getNobleUrl(NumberFormatter.parseIntWithDefault(
                                                roomId,
                                                0))));
                              }
                            }
                          }
                        }
                      });
                    }

                    // Without a src nothing is appended, and any link span collected above for an
                    // href is dropped with it.
                    if (!TextUtils.isEmpty(style.src)) {
                      styleSpans
                          .add(new GlideImageSpan(this, style.src, style.width, style.height));
                      // The word "image" is the text that the GlideImageSpan covers; the span gets
                      // this view, the source and the tag's width and height, and any link span
                      // covers the same characters.
                      builder.appendWithSpans("image", styleSpans.toArray());
                    }
                  }
                }
              }

              if (UserTagParser.isUserTag(parser)) {
                final UserTagParser.UserInfo style = UserTagParser.parseUser(parser);

                if (style != null) {
                  if (!spansEnabled) {
                    builder.appendText(" " + style.userName);
                  } else {
                    // A negative level skips the badge and only the name is appended.
                    if (style.level >= 0) {
                      int textH = getLineHeight();
                      double iconh = 0.8;
                      // Badge size follows the current line height: height is 80 percent of it and
                      // width keeps a 70:30 ratio in integer arithmetic, e.g. a 50-pixel line
                      // gives height 40 and width 40*70/30 = 93. Set the text size before
                      // rendering.
                      int iconH = (int) (textH * iconh);
                      int iconw = iconH * 70;
                      iconw = iconw / 30;
                      Bitmap level;
                      // levelImageMode picks a stored badge bitmap. Otherwise a label is
                      // rendered in white on orange.
                      if (levelImageMode) {
                        level = LevelBadges
                            .getBadge(getContext().getApplicationContext(), style.level);
                      } else {
                        level = LevelBadges
                            .renderLevelLabel(style.level, Color.WHITE, Color.parseColor("#f69964"));
                      }
                      // The badge is appended as its own "levelimg" segment ahead of the name.
                      builder.appendImage("levelimg", SpanUtils.createBitmapSpanSized(level, iconw, iconH));
                    }

                    if (!TextUtils.isEmpty(style.userName)) {
                      List<Object> styleSpans = new ArrayList<>();

                      // Only clickable == 1 makes the name a tap target; the click passes the
                      // parsed user info to onTagClick and is dropped if the view has an
                      // OnClickListener or no listener is set.
                      if (style.clickable == 1) {
                        styleSpans.add(new NoUnderlineClickableSpan() {
                          @Override
                          public void onClick(View widget) {
                            if (hasOnClickListeners() || richTextListener == null) {
                              return;
                            }
                            richTextListener.onTagClick(style);
                          }
                        });
                      }
                      // With spans enabled, names are always bold and white, with a leading space
                      // that separates them from the badge or the text before them.
                      styleSpans.add(new StyleSpan(Typeface.BOLD));
                      styleSpans.add(new ForegroundColorSpan(Color.WHITE));
                      builder.appendWithSpans(" " + style.userName, styleSpans.toArray());
                    }
                  }
                }
              }

              break;
            // XmlPullParser.END_TAG 解析标签结束时的情况
            case XmlPullParser.END_TAG:
              Log.i("analyze", "Tag结束");
              break;
            default:
              break;
          }
          // 如果xml没有结束，则导航到下一个节点
          eventType = parser.next();
        }
      } catch (Exception e) {
        // Failures are only printed; the partly built text is discarded and the view keeps the
        // text it had before.
        e.printStackTrace();
      }
    }
  }
}
