/*
 * Turns a list of live-room chat MessageBody items into RecyclerView rows. Type 9 messages go to a
 * rich text holder that renders linkInfo through NonoRichTextView. Every other type goes to a span
 * text holder, where onBindViewHolder branches on message.type and builds a SpanBuilder of medal
 * and level badges, names and text. Taps on rows, names and tags post EventWrapper events on the
 * default EventBus: 8221 with a user id, 8270 with a nickname, and 8280 with the running row
 * height. Link taps open the browser, a room or the top-up screen. The message list, linksEnabled,
 * the cached host badge span and totalHeight are shared by every bind.
 */
package com.ixvivel.android.modules.liveroom.publicchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.medalres.MedalResEntity;
import com.ixvivel.android.common.view.emoticon.SpanTextView;
import com.ixvivel.android.common.view.nonorichtext.NonoRichTextView;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.recharge.TopupMainActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tornevel.BitmapUtils;
import tornevel.BoldStyleSpan;
import tornevel.DisplayUtils;
import tornevel.EmotionManager;
import tornevel.EmotionTextHelper;
import tornevel.FansBadgeHelper;
import tornevel.FileUtils;
import tornevel.LevelBadges;
import tornevel.MedalManager;
import tornevel.MessageBody;
import tornevel.NumberFormatter;
import tornevel.PlaceholderSpanner;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.SpanUtils;
import tornevel.StringUtils;
import tornevel.TextBitmapSpans;
import tornevel.UserTagParser;

import org.greenrobot.eventbus.EventBus;

public final class PublicChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * ARGB constants parsed once when the class loads. NAME_COLOR colors names, rank text and
     * separators for users below level 61; CONTENT_COLOR colors their chat content.
     */
    private static final int NAME_COLOR = Color.parseColor("#ffd3be8b");
    private static final int LABEL_COLOR = Color.parseColor("#ffb7b7b7");
    /**
     * Replaces CONTENT_COLOR for chat content, and NAME_COLOR for rank text and separators, when
     * the user is at level 61 or above.
     */
    private static final int HIGH_LEVEL_COLOR = Color.parseColor("#ff75e482");
    private static final int CONTENT_COLOR = Color.parseColor("#fff0f0f0");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#ffff81b1");
    private static final int SUBTITLE_COLOR = Color.parseColor("#ffb7b7b7");
    /**
     * Interpreted as dip, because every bind applies it with COMPLEX_UNIT_DIP.
     */
    private int textSize = 14;
    /**
     * Running sum of bound row heights. accumulateHeight adds to it on the UI thread and posts the
     * new total each time.
     */
    private int totalHeight = 0;
    public ArrayList<MessageBody> messages = new ArrayList<>();
    /**
     * Gates the height accumulation step in setSpannedText.
     */
    private boolean autoScroll = true;
    /**
     * When false, link taps in emoticon and rich rows are ignored, rich rows get no click
     * listener, and chat bubbles without an icon use R.drawable.ap instead of R.drawable.ed.
     */
    boolean linksEnabled = true;
    private LayoutInflater inflater;
    /**
     * Host badge span. It is built on the first host chat line using that bind's line height and
     * reused for every later host line.
     */
    private ImageSpan hostAdminSpan = null;
    Context context;
    /**
     * These are passed straight to setPaddingRelative, so they are pixels, not dp. paddingEndAdmin
     * is the end padding for bubbles that carry a fans icon.
     */
    private int paddingStart = 14;
    private int paddingTop = 4;
    private int paddingBottom = 4;
    private int paddingEndAdmin = 0;
    private static final int COLON_COLOR = Color.parseColor("#ffe5e1b0");

    /**
     * The inflater comes from the same context that the link handlers later use to start
     * activities.
     */
    public PublicChatAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Mirrors getItemViewType. View type 1 inflates R.layout.d8 into a span text holder; any other
     * value inflates R.layout.d9 into a rich text holder, and getItemViewType only ever produces 2
     * besides 1. Views are not attached to the parent here; the RecyclerView attaches them.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new NormalTextViewHolder(this.inflater.inflate(R.layout.d8, viewGroup, false));
        }
        return new RichTextViewHolder(this.inflater.inflate(R.layout.d9, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // An out-of-range position yields null, and the holder is left as it was.
        MessageBody message = getMessage(position);
        if (message == null) {
            return;
        }
        if (viewHolder instanceof NormalTextViewHolder) {
            NormalTextViewHolder normalTextViewHolder = (NormalTextViewHolder) viewHolder;
            normalTextViewHolder.message = message;
            // Holders are recycled, so the badge and container padding are reset before each bind.
            // Only a type 2 message with an icon URL turns them back on.
            normalTextViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
            normalTextViewHolder.badge.setVisibility(View.GONE);
            normalTextViewHolder.container.setPaddingRelative(0, 0, 0, 0);
            // Type 1 shows up to three medal images, the level badge, the nickname truncated to
            // 16, and a bold label string. With lineHeight 30, a medal is 36 px high and a level
            // badge is 40 by 24.
            if (message.type == 1) {
                SpanTextView spanTextView = normalTextViewHolder.textView;
                MessageBody.Card card = message.roomInfo;
                if (card != null) {
                    int lineHeight = spanTextView.getLineHeight();
                    String nickname = StringUtils.truncate(card.nickname, 16);
                    List<Bitmap> medalBitmaps = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(card.medals, 3);
                    SpanBuilder spanBuilder = new SpanBuilder();
                    if (medalBitmaps != null && medalBitmaps.size() > 0) {
                        for (int i = 0; i < medalBitmaps.size(); i++) {
                            spanBuilder.appendWithSpans("MEDAL_SPAN" + i, createMedalSpan(medalBitmaps.get(i), lineHeight));
                        }
                        spanBuilder.appendText(" ");
                    }
                    if (card.level > 0) {
                        // Type 1 uses getBadge; the other rows use getPlainBadge.
                        spanBuilder.appendWithSpans("LV_SPAN", createLevelSpan(LevelBadges.getBadge(this.context, card.level), lineHeight));
                        spanBuilder.appendText(" ");
                    }
                    // Levels of 61 and above show the name in bold with the level's own color.
                    if (card.level >= 61) {
                        int levelColor = LevelBadges.getLevelColor(this.context, card.level);
                        spanBuilder.appendText(new SpanBuilder(nickname, new BoldStyleSpan(), new ForegroundColorSpan(levelColor)));
                    } else {
                        spanBuilder.appendWithSpans(nickname, new ForegroundColorSpan(NAME_COLOR));
                    }
                    spanBuilder.appendText(new SpanBuilder(this.context.getString(R.string.hb), new BoldStyleSpan(), new ForegroundColorSpan(LABEL_COLOR)));
                    setSpannedText(spanTextView, spanBuilder);
                    return;
                }
                return;
            } else if (message.type == 2) {
                bindChatMessage(normalTextViewHolder.textView, message);
                MessageBody.Fans fans = message.fansInfo;
                if (fans != null && normalTextViewHolder.container != null && normalTextViewHolder.badge != null) {
                    String iconUrl = fans.iconUrl;
                    if (!TextUtils.isEmpty(iconUrl)) {
                        normalTextViewHolder.badge.setVisibility(View.VISIBLE);
                        normalTextViewHolder.container.setPaddingRelative(0, 0, DisplayUtils.dpToPx(this.context, 11.0f), 0);
                        // The stored icon value is turned into a download URL before it is loaded.
                        SdkManager.getService().loadImage(ServerUrls.toDownloadFileUrl(iconUrl), normalTextViewHolder.badge, 0);
                        return;
                    }
                    normalTextViewHolder.badge.setVisibility(View.GONE);
                    normalTextViewHolder.container.setPaddingRelative(0, 0, 0, 0);
                    return;
                }
                return;
            } else if (message.type == 3) {
                bindGiftMessage(normalTextViewHolder.textView, message);
                return;
            } else if (message.type == 7) {
                bindLightUpMessage(normalTextViewHolder.textView, message);
                return;
            } else if (message.type == 4) {
                SpanTextView spanTextView = normalTextViewHolder.textView;
                MessageBody.Text text = message.textInfo;
                if (text != null) {
                    String nickname = StringUtils.truncateDefault(text.nickname);
                    SpanBuilder spanBuilder = new SpanBuilder();
                    spanBuilder.appendWithSpans(nickname, new ForegroundColorSpan(NAME_COLOR));
                    spanBuilder.appendWithSpans(this.context.getString(R.string.kj), new ForegroundColorSpan(LABEL_COLOR));
                    setSpannedText(spanTextView, spanBuilder);
                    return;
                }
                return;
            } else if (message.type == 5) {
                SpanTextView spanTextView = normalTextViewHolder.textView;
                MessageBody.Text text = message.textInfo;
                if (text != null) {
                    String nickname = StringUtils.truncateDefault(text.nickname);
                    SpanBuilder spanBuilder = new SpanBuilder();
                    spanBuilder.appendWithSpans(nickname, new ForegroundColorSpan(NAME_COLOR));
                    spanBuilder.appendWithSpans(this.context.getString(R.string.kk), new ForegroundColorSpan(LABEL_COLOR));
                    setSpannedText(spanTextView, spanBuilder);
                    return;
                }
                return;
            } else if (message.type == 6) {
                SpanTextView spanTextView = normalTextViewHolder.textView;
                MessageBody.Emoticon emoticon = message.emoticonInfo;
                if (emoticon != null) {
                    setSpannedText(spanTextView, (SpanBuilder) null);
                    new PlaceholderSpanner().bind(spanTextView, emoticon, new PlaceholderSpanner.LinkClickListener() {
                        @Override
                        public final void onLinkClick(String url) {
                            // Links are acted on only while linksEnabled is true. http and https
                            // open BrowserActivity, room opens a live room by its trimmed user_id
                            // query value, and topup opens TopupMainActivity; any other scheme is
                            // ignored.
                            if (PublicChatAdapter.this.linksEnabled && !TextUtils.isEmpty(url)) {
                                Uri uri = Uri.parse(url);
                                String scheme = uri.getScheme();
                                if ("http".equals(scheme) || "https".equals(scheme)) {
                                    PublicChatAdapter.this.context.startActivity(BrowserActivity.buildIntent(PublicChatAdapter.this.context, url));
                                } else if ("room".equals(scheme)) {
                                    String roomUserId = uri.getQueryParameter("user_id");
                                    if (roomUserId != null && StringUtils.isNotEmpty(roomUserId.trim())) {
                                        // For example, a user_id of " 42 " is trimmed to 42. A
                                        // blank value launches nothing, and a non-numeric one is
                                        // parsed with 0 passed as the fallback.
                                        LiveRoomActivity.launchRoomById(PublicChatAdapter.this.context, NumberFormatter.parseIntWithDefault(roomUserId.trim(), 0));
                                    }
                                } else if ("topup".equals(scheme)) {
                                    TopupMainActivity.launch(PublicChatAdapter.this.context);
                                }
                            }
                        }
                    });
                }
                return;
            } else if (message.type == 8) {
                SpanTextView spanTextView = normalTextViewHolder.textView;
                MessageBody.Rank rank = message.rankInfo;
                if (rank != null) {
                    String nickname = StringUtils.truncateDefault(rank.nickname);
                    int lineHeight = spanTextView.getLineHeight();
                    SpanBuilder spanBuilder = new SpanBuilder();
                    if (rank.level > 0) {
                        spanBuilder.appendWithSpans("LV_SPAN", createLevelSpan(LevelBadges.getPlainBadge(this.context, rank.level), lineHeight));
                        spanBuilder.appendText(" ");
                    }
                    // The NameClickSpan makes a tap on the name open that user's card.
                    // StyleSpan(1) is Typeface.BOLD.
                    if (rank.level >= 61) {
                        int levelColor = LevelBadges.getLevelColor(this.context, rank.level);
                        spanBuilder.appendWithSpans(nickname, new NameClickSpan(rank.userId, levelColor), new StyleSpan(1), new ForegroundColorSpan(levelColor));
                    } else {
                        spanBuilder.appendWithSpans(nickname, new NameClickSpan(rank.userId, NAME_COLOR), new ForegroundColorSpan(NAME_COLOR));
                    }
                    String rankText = this.context.getString(R.string.jx, Integer.valueOf(rank.rank));
                    // The rank text and separator take their color from the ranking user's level,
                    // not the target's.
                    if (rank.level >= 61) {
                        spanBuilder.appendWithSpans(rankText, new ForegroundColorSpan(HIGH_LEVEL_COLOR));
                    } else {
                        spanBuilder.appendWithSpans(rankText, new ForegroundColorSpan(NAME_COLOR));
                    }
                    if (rank.targetUserId > 0) {
                        StringBuilder separatorBuilder = new StringBuilder(", ");
                        separatorBuilder.append(this.context.getString(R.string.ka));
                        String separatorText = separatorBuilder.toString();
                        if (rank.level >= 61) {
                            spanBuilder.appendWithSpans(separatorText, new ForegroundColorSpan(HIGH_LEVEL_COLOR));
                        } else {
                            spanBuilder.appendWithSpans(separatorText, new ForegroundColorSpan(NAME_COLOR));
                        }
                        if (rank.targetLevel > 0) {
                            spanBuilder.appendWithSpans("LV_SPAN_2", createLevelSpan(LevelBadges.getPlainBadge(this.context, rank.targetLevel), lineHeight));
                            spanBuilder.appendText(" ");
                        }
                        String targetName = StringUtils.truncateDefault(rank.targetNickname);
                        // The target's name follows the same level-61 rule, based on the target's
                        // own level.
                        if (rank.targetLevel >= 61) {
                            int targetLevelColor = LevelBadges.getLevelColor(this.context, rank.targetLevel);
                            spanBuilder.appendWithSpans(targetName, new NameClickSpan(rank.targetUserId, targetLevelColor), new StyleSpan(1), new ForegroundColorSpan(targetLevelColor));
                        } else {
                            spanBuilder.appendWithSpans(targetName, new NameClickSpan(rank.targetUserId, NAME_COLOR), new ForegroundColorSpan(NAME_COLOR));
                        }
                    }
                    setSpannedText(spanTextView, spanBuilder);
                    return;
                }
                return;
            } else if (message.type == 10) {
                SpanTextView spanTextView = normalTextViewHolder.textView;
                MessageBody.Medal medal = message.medalInfo;
                if (medal != null) {
                    String nickname = StringUtils.truncateDefault(medal.nickname);
                    SpanBuilder spanBuilder = new SpanBuilder();
                    spanBuilder.appendWithSpans(this.context.getString(R.string.c6), new ForegroundColorSpan(COLON_COLOR));
                    spanBuilder.appendWithSpans(": ", new ForegroundColorSpan(COLON_COLOR));
                    if (medal.level >= 61) {
                        int levelColor = LevelBadges.getLevelColor(this.context, medal.level);
                        spanBuilder.appendWithSpans(nickname, new NameClickSpan(medal.userId, levelColor), new StyleSpan(1), new ForegroundColorSpan(levelColor));
                    } else {
                        spanBuilder.appendWithSpans(nickname, new NameClickSpan(medal.userId, NAME_COLOR), new ForegroundColorSpan(NAME_COLOR));
                    }
                    spanBuilder.appendText(" ");
                    spanBuilder.appendWithSpans(this.context.getString(R.string.hz), new ForegroundColorSpan(COLON_COLOR));
                    setSpannedText(spanTextView, spanBuilder);
                }
            }
        } else if (viewHolder instanceof RichTextViewHolder) {
            RichTextViewHolder richTextViewHolder = (RichTextViewHolder) viewHolder;
            if (message != null && message.linkInfo != null) {
                richTextViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
                richTextViewHolder.textView.levelImageMode = true;
                richTextViewHolder.textView.renderRichText(message.linkInfo.richText);
                // With links enabled, a fresh listener is attached on every bind. Otherwise the
                // listener is cleared, so a recycled holder cannot keep one from an earlier row.
                if (this.linksEnabled) {
                    richTextViewHolder.textView.richTextListener = new NonoRichTextView.OnRichTextClickListener() {
                        @Override
                        public final boolean onLinkClick(String url) {
                            // Returns true for any non-empty URL, even one whose scheme matches
                            // none of the branches, and false for an empty one. Scheme handling is
                            // the same as in the emoticon listener.
                            if (StringUtils.isNotEmpty(url)) {
                                if (!TextUtils.isEmpty(url)) {
                                    Uri uri = Uri.parse(url);
                                    String scheme = uri.getScheme();
                                    if ("http".equals(scheme) || "https".equals(scheme)) {
                                        PublicChatAdapter.this.context.startActivity(BrowserActivity.buildIntent(PublicChatAdapter.this.context, url));
                                    } else if ("room".equals(scheme)) {
                                        String roomUserId = uri.getQueryParameter("user_id");
                                        if (roomUserId != null && StringUtils.isNotEmpty(roomUserId.trim())) {
                                            LiveRoomActivity.launchRoomById(PublicChatAdapter.this.context, NumberFormatter.parseIntWithDefault(roomUserId.trim(), 0));
                                        }
                                    } else if ("topup".equals(scheme)) {
                                        TopupMainActivity.launch(PublicChatAdapter.this.context);
                                    }
                                }
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public final boolean onTagClick(UserTagParser.UserInfo userInfo) {
                            if (userInfo == null) {
                                return false;
                            }
                            if (userInfo.userId > 0) {
                                EventWrapper eventWrapper = new EventWrapper(8221, Integer.valueOf(userInfo.userId));
                                eventWrapper.arg1 = 3;
                                EventBus.getDefault().post(eventWrapper);
                            }
                            return true;
                        }
                    };
                    return;
                }
                richTextViewHolder.textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(this.context, 10.0f));
                richTextViewHolder.textView.richTextListener = null;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.messages.size();
    }

    /**
     * Only type 9 maps to view type 2; null and every other type map to 1. An unknown type
     * therefore gets a span text holder in which no type branch runs.
     */
    @Override
    public final int getItemViewType(int position) {
        MessageBody message = getMessage(position);
        return (message == null || message.type != 9) ? 1 : 2;
    }

    /**
     * Bounds-checked lookup: a position of -1 or of size() returns null instead of throwing.
     */
    private MessageBody getMessage(int position) {
        if (position < 0 || position >= this.messages.size()) {
            return null;
        }
        return this.messages.get(position);
    }

    /**
     * Copies the given elements into the adapter's own list and redraws every row; a null list is
     * ignored. The MessageBody objects themselves are shared, not cloned.
     */
    public final void setMessages(List<MessageBody> messages) {
        if (messages != null && messages.size() >= 0) {
            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for every view type 1 row. ButterKnife fills textView, while container and badge are
     * found directly; findViewById returns null if the layout lacks them, which the type 2 branch
     * checks for.
     */
    public class NormalTextViewHolder extends RecyclerView.ViewHolder {
        @Bind({R.id.ra})
        SpanTextView textView;
        ImageView badge;
        RelativeLayout container;
        /**
         * Holds the message last bound to this holder. The click listeners read it at click time,
         * so they act on the row currently shown.
         */
        MessageBody message;

        public NormalTextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.container = view.findViewById(R.id.ch);
            this.badge = view.findViewById(R.id.cg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (NormalTextViewHolder.this.message != null) {
                        MessageBody messageBody = NormalTextViewHolder.this.message;
                        int userId = 0;
                        if (messageBody.type == 1 && messageBody.roomInfo != null) {
                            userId = messageBody.roomInfo.userId;
                        } else if (messageBody.type == 2 && messageBody.fansInfo != null) {
                            userId = messageBody.fansInfo.userId;
                        } else if (messageBody.type == 3 && messageBody.picInfo != null) {
                            userId = messageBody.picInfo.userId;
                        } else if (messageBody.type == 4 && messageBody.textInfo != null) {
                            userId = messageBody.textInfo.userId;
                        } else if (messageBody.type == 5 && messageBody.textInfo != null) {
                            userId = messageBody.textInfo.userId;
                        } else if (messageBody.type == 7 && messageBody.cardInfo != null) {
                            userId = messageBody.cardInfo.userId;
                        } else if (messageBody.type == 10 && messageBody.medalInfo != null) {
                            userId = messageBody.medalInfo.userId;
                        }
                        // Asks for the user card of the clicked user.
                        if (userId > 0) {
                            EventWrapper eventWrapper = new EventWrapper(8221, Integer.valueOf(userId));
                            eventWrapper.arg1 = 3;
                            EventBus.getDefault().post(eventWrapper);
                        }
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    String nickname;
                    if (NormalTextViewHolder.this.message == null) {
                        return false;
                    }
                    MessageBody messageBody = NormalTextViewHolder.this.message;
                    if (messageBody.type == 1 && messageBody.roomInfo != null) {
                        nickname = messageBody.roomInfo.nickname;
                    } else if (messageBody.type == 2 && messageBody.fansInfo != null) {
                        nickname = messageBody.fansInfo.nickname;
                    } else if (messageBody.type == 3 && messageBody.picInfo != null) {
                        nickname = messageBody.picInfo.nickname;
                    } else if (messageBody.type == 4 && messageBody.textInfo != null) {
                        nickname = messageBody.textInfo.nickname;
                    } else if (messageBody.type == 5 && messageBody.textInfo != null) {
                        nickname = messageBody.textInfo.nickname;
                    } else if (messageBody.type == 7 && messageBody.cardInfo != null) {
                        nickname = messageBody.cardInfo.nickname;
                    } else if (messageBody.type != 10 || messageBody.medalInfo == null) {
                        nickname = null;
                    } else {
                        nickname = messageBody.medalInfo.nickname;
                    }
                    if (!StringUtils.isNotEmpty(nickname)) {
                        return false;
                    }
                    EventBus.getDefault().post(new EventWrapper(8270, nickname));
                    return true;
                }
            });
        }
    }

    /**
     * Clickable name span. Tapping it posts the same user card request as a row click, but only
     * for a positive user id.
     */
    final class NameClickSpan extends ClickableSpan {
        private int color;
        private int userId;

        NameClickSpan(int userId, int color) {
            this.userId = userId;
            this.color = color;
        }

        @Override
        public final void onClick(View view) {
            if (this.userId > 0) {
                EventWrapper eventWrapper = new EventWrapper(8221, Integer.valueOf(this.userId));
                eventWrapper.arg1 = 3;
                EventBus.getDefault().post(eventWrapper);
            }
        }

        /**
         * Calls super first so the base paint is set, then removes the link underline and
         * overrides the link color with the given color.
         */
        @Override
        public final void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setColor(this.color);
        }
    }

    public class RichTextViewHolder extends RecyclerView.ViewHolder {
        @Bind({R.id.ra})
        NonoRichTextView textView;

        public RichTextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Builds a chat line in this order: host badge, room admin badge, up to three medals, fans
     * badge, level badge, name, full-width colon, content. The colors of the name, colon and
     * content depend on whether level is at least 61.
     */
    private void bindChatMessage(SpanTextView spanTextView, MessageBody messageBody) {
        MessageBody.Fans fans = messageBody.fansInfo;
        if (fans == null) {
            return;
        }
        // Whitespace is compacted before the content is displayed or scanned for emoticon tags.
        String content = StringUtils.compactWhitespace(fans.content);
        int lineHeight = spanTextView.getLineHeight();
        String nickname = StringUtils.truncate(fans.nickname, 16);
        // An empty nickname falls back to the user id; for example, user 12345 is shown as
        // "12345".
        if (StringUtils.isEmpty(nickname)) {
            nickname = String.valueOf(fans.userId);
        }
        List<Bitmap> medalBitmaps = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(fans.medals, 3);
        SpanBuilder spanBuilder = new SpanBuilder();
        boolean isHost;
        // The sender counts as the host when userId equals hostId. Being the host also unlocks
        // emoticons below emotion level 2.
        if (fans.userId == fans.hostId) {
            isHost = true;
        } else {
            isHost = false;
        }
        if (isHost) {
            // The host badge is decoded and wrapped only once, then reused for every host line.
            if (this.hostAdminSpan == null) {
                this.hostAdminSpan = createMedalSpan(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.qt), lineHeight);
            }
            spanBuilder.appendWithSpans("HOST_ADMIN_SPAN", this.hostAdminSpan);
        }
        if (fans.adminType == 1) {
            // Room admin badge: cached bitmap first, else decoded from the downloaded medal file.
            MedalManager medalManager = MedalManager.MedalManagerHolder.getInstance();
            // Only the first room_admin resource entry is used.
            List<MedalResEntity> medalResEntityList = medalManager.medalList.getMedalResEntityList("room_admin");
            Bitmap roomAdminBitmap;
            if (medalResEntityList != null && medalResEntityList.size() > 0) {
                MedalResEntity entity = medalResEntityList.get(0);
                if (entity != null) {
                    String saveFileName = entity.getSaveFileName();
                    // The cache holds weak references, so an entry can exist while its bitmap is
                    // gone. That case, like a recycled bitmap, falls through to decoding the file
                    // again.
                    WeakReference<Bitmap> reference = medalManager.bitmapCache.get(saveFileName);
                    if (reference != null) {
                        roomAdminBitmap = reference.get();
                    } else {
                        roomAdminBitmap = null;
                    }
                    if (roomAdminBitmap == null || roomAdminBitmap.isRecycled()) {
                        String path = medalManager.getCacheDir() + "/" + saveFileName;
                        if (FileUtils.fileExists(path)) {
                            // The file is decoded with sampling toward 154 by 154 and stored back
                            // in the shared cache. If the file is absent or decoding fails, no
                            // admin badge is drawn.
                            roomAdminBitmap = BitmapUtils.decodeSampledFile(new File(path), 154, 154);
                            if (roomAdminBitmap != null) {
                                medalManager.bitmapCache.put(saveFileName, new WeakReference<>(roomAdminBitmap));
                            } else {
                                roomAdminBitmap = null;
                            }
                        } else {
                            roomAdminBitmap = null;
                        }
                    }
                } else {
                    roomAdminBitmap = null;
                }
            } else {
                roomAdminBitmap = null;
            }
            if (roomAdminBitmap != null && !roomAdminBitmap.isRecycled()) {
                spanBuilder.appendWithSpans("ROOM_ADMIN_SPAN", createMedalSpan(roomAdminBitmap, lineHeight));
            }
        }
        // The space after the medals is added only when at least one medal was drawn.
        if (medalBitmaps != null && medalBitmaps.size() > 0) {
            for (int i = 0; i < medalBitmaps.size(); i++) {
                spanBuilder.appendWithSpans("MEDAL_SPAN" + i, createMedalSpan(medalBitmaps.get(i), lineHeight));
            }
            spanBuilder.appendText(" ");
        }
        // FansBadgeHelper appends its badge into the same builder, between the medals and the
        // level badge.
        FansBadgeHelper.showFansBadge(this.context, lineHeight, spanBuilder, fans.fansBadge);
        if (fans.level > 0) {
            spanBuilder.appendWithSpans("LV_SPAN", createLevelSpan(LevelBadges.getPlainBadge(this.context, fans.level), lineHeight));
            spanBuilder.appendText(" ");
        }
        int contentColor;
        if (fans.level >= 61) {
            int levelColor = LevelBadges.getLevelColor(this.context, fans.level);
            // At level 61 or above, the name and its colon are bold in the level color, and the
            // content switches to HIGH_LEVEL_COLOR.
            spanBuilder.appendWithSpans(nickname, TextBitmapSpans.getStyledTextBold(spanTextView.getTextSize(), spanTextView.getLineHeight(), nickname, levelColor, true,
                    new CharacterStyle[]{new BoldStyleSpan(), new ForegroundColorSpan(levelColor)}));
            spanBuilder.appendWithSpans("：", new BoldStyleSpan(), new ForegroundColorSpan(levelColor));
            contentColor = HIGH_LEVEL_COLOR;
        } else {
            spanBuilder.appendWithSpans(nickname, TextBitmapSpans.getStyledText(spanTextView.getTextSize(), spanTextView.getLineHeight(), nickname, NAME_COLOR,
                    new CharacterStyle[]{new ForegroundColorSpan(NAME_COLOR)}));
            spanBuilder.appendWithSpans("：", new ForegroundColorSpan(NAME_COLOR));
            contentColor = CONTENT_COLOR;
        }
        // A non-empty icon URL selects the R.drawable.ee bubble. On the plain path it also adds a
        // trailing space after the content.
        boolean hasIcon = !TextUtils.isEmpty(fans.iconUrl);
        // Emoticon tags of the form [/...] are parsed into images.
        if (content.contains("[/") && content.contains("]") && (fans.emotionLevel >= 2 || isHost)) {
            // Emoticon images are sized to 1.4 line heights, e.g. 42 px at lineHeight 30. The
            // parser also receives emotionLevel and the host flag.
            SpanBuilder emotionText = EmotionManager.parseEmotionText(this.context, content, (int) (lineHeight * 1.4d), fans.emotionLevel, isHost);
            spanBuilder.appendText(new SpanBuilder(emotionText, new BoldStyleSpan(), new ForegroundColorSpan(contentColor)));
            // On this path the bubble is styled before EmotionTextHelper sets the text, and no
            // trailing space is added for the icon.
            applyBubbleStyle(spanTextView, hasIcon);
            EmotionTextHelper.setEmotionText(spanTextView, spanBuilder);
            return;
        }
        spanBuilder.appendText(new SpanBuilder(content, new BoldStyleSpan(), new ForegroundColorSpan(contentColor)));
        if (hasIcon) {
            spanBuilder.appendText(" ");
        }
        if (spanTextView != null) {
            spanTextView.setText(spanBuilder);
            applyBubbleStyle(spanTextView, hasIcon);
        }
    }

    /**
     * Clears the background and sets equal start and end padding, then picks the bubble. With an
     * icon it uses R.drawable.ee and paddingEndAdmin as the end padding; without one it uses
     * R.drawable.ap when links are disabled and R.drawable.ed when they are enabled.
     */
    private void applyBubbleStyle(TextView textView, boolean hasIcon) {
        textView.setBackgroundResource(0);
        textView.setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingStart, this.paddingBottom);
        if (hasIcon) {
            textView.setBackgroundResource(R.drawable.ee);
            textView.setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEndAdmin, this.paddingBottom);
        } else if (!this.linksEnabled) {
            textView.setBackgroundResource(R.drawable.ap);
        } else {
            textView.setBackgroundResource(R.drawable.ed);
        }
    }

    /**
     * Builds a gift line: top medals, level badge, name, the R.string.hd text wrapping a bracketed
     * gift tag, and a "× count" suffix. The tag drops all spaces from the gift name, so " Big Rose
     * " becomes "[BigRose]".
     */
    private void bindGiftMessage(SpanTextView spanTextView, MessageBody messageBody) {
        MessageBody.Banner banner = messageBody.picInfo;
        if (banner != null) {
            String giftTag = "[" + banner.giftName.trim().replaceAll(" ", "") + "]";
            String nickname = StringUtils.truncateDefault(banner.nickname);
            String giftText = this.context.getString(R.string.hd, giftTag);
            int lineHeight = spanTextView.getLineHeight();
            // getTopMedalBitmaps takes no count argument, unlike the other rows, which cap medals
            // at 3.
            List<Bitmap> topMedalBitmaps = MedalManager.MedalManagerHolder.getInstance().getTopMedalBitmaps(banner.medals);
            SpanBuilder spanBuilder = new SpanBuilder();
            if (topMedalBitmaps != null && topMedalBitmaps.size() > 0) {
                for (int i = 0; i < topMedalBitmaps.size(); i++) {
                    spanBuilder.appendWithSpans("MEDAL_SPAN" + i, createMedalSpan(topMedalBitmaps.get(i), lineHeight));
                }
                spanBuilder.appendText(" ");
            }
            if (banner.level > 0) {
                spanBuilder.appendWithSpans("LV_SPAN", createLevelSpan(LevelBadges.getPlainBadge(this.context, banner.level), lineHeight));
                spanBuilder.appendText(" ");
            }
            if (banner.level >= 61) {
                spanBuilder.appendText(new SpanBuilder(nickname, new BoldStyleSpan(), new ForegroundColorSpan(LevelBadges.getLevelColor(this.context, banner.level))));
            } else {
                spanBuilder.appendWithSpans(nickname, new ForegroundColorSpan(NAME_COLOR));
            }
            spanBuilder.appendText(new SpanBuilder(giftText, new BoldStyleSpan(), new ForegroundColorSpan(HIGHLIGHT_COLOR)));
            // Scales lineHeight by 0.9 and then by 138/106. With lineHeight 30 that is
            // 30*0.9*138/106, about 35.15, truncated to 35 px.
            final int giftImageHeight = (int) ((lineHeight * 0.9d * 138.0d) / 106.0d);
            // Without a usable bitmap, the bracketed tag stays as plain text.
            if (!(banner.bitmap == null || banner.bitmap.isRecycled())) {
                // Replaces the gift tag in the text with the gift image.
                spanBuilder.highlightAll(giftTag, new SpanBuilder.SpanProvider() {
                    @Override
                    public final Object create() {
                        return SpanUtils.createBitmapSpan(banner.bitmap, giftImageHeight);
                    }
                });
            }
            spanBuilder.appendText(new SpanBuilder("× " + banner.giftCount, new BoldStyleSpan(), new ForegroundColorSpan(HIGHLIGHT_COLOR)));
            setSpannedText(spanTextView, spanBuilder);
        }
    }

    /**
     * Builds a light-up line: up to three medals, level badge, name, the trimmed content in bold
     * SUBTITLE_COLOR, and the pendant image one line height tall when its bitmap is usable.
     */
    private void bindLightUpMessage(SpanTextView spanTextView, MessageBody messageBody) {
        MessageBody.Pendant pendant = messageBody.cardInfo;
        if (pendant != null) {
            String nickname = StringUtils.truncate(pendant.nickname, 16);
            int lineHeight = spanTextView.getLineHeight();
            List<Bitmap> medalBitmaps = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(pendant.medals, 3);
            SpanBuilder spanBuilder = new SpanBuilder();
            if (medalBitmaps != null && medalBitmaps.size() > 0) {
                for (int i = 0; i < medalBitmaps.size(); i++) {
                    spanBuilder.appendWithSpans("MEDAL_SPAN" + i, createMedalSpan(medalBitmaps.get(i), lineHeight));
                }
                spanBuilder.appendText(" ");
            }
            if (pendant.level > 0) {
                spanBuilder.appendWithSpans("LV_SPAN", createLevelSpan(LevelBadges.getPlainBadge(this.context, pendant.level), lineHeight));
                spanBuilder.appendText(" ");
            }
            if (pendant.level >= 61) {
                spanBuilder.appendText(new SpanBuilder(nickname, new BoldStyleSpan(), new ForegroundColorSpan(LevelBadges.getLevelColor(this.context, pendant.level))));
            } else {
                spanBuilder.appendWithSpans(nickname, new ForegroundColorSpan(NAME_COLOR));
            }
            spanBuilder.appendText(" ");
            spanBuilder.appendWithSpans(pendant.content.trim(), new StyleSpan(1), new ForegroundColorSpan(SUBTITLE_COLOR));
            spanBuilder.appendText(" ");
            if (!(pendant.bitmap == null || pendant.bitmap.isRecycled())) {
                spanBuilder.appendWithSpans("LIGHT_UP_IMAGE_SPAN", SpanUtils.createBitmapSpan(pendant.bitmap, lineHeight));
            }
            setSpannedText(spanTextView, spanBuilder);
        }
    }

    /**
     * Shared finishing step for every type except chat lines. A null builder clears the text, the
     * background is removed, padding becomes 7 dp left and right with none vertically, and the
     * height is accumulated while autoScroll is on.
     */
    private void setSpannedText(SpanTextView spanTextView, SpanBuilder spanBuilder) {
        if (spanTextView != null) {
            if (spanBuilder != null) {
                spanTextView.setText(spanBuilder);
            } else {
                spanTextView.setText("");
            }
            int horizontalPadding = DisplayUtils.dpToPx(this.context, 7.0f);
            DisplayUtils.dpToPx(this.context, 0.8f);
            DisplayUtils.dpToPx(this.context, 2.0f);
            spanTextView.setBackgroundResource(0);
            spanTextView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            if (this.autoScroll) {
                accumulateHeight(spanTextView);
            }
        }
    }

    /**
     * The height is read in a task posted to the view rather than right after setText, so it runs
     * later on the UI thread. Each call adds to totalHeight and posts the new total as event 8280;
     * any exception from posting is caught and printed.
     */
    private void accumulateHeight(final SpanTextView spanTextView) {
        try {
            spanTextView.post(new Runnable() {
                @Override
                public final void run() {
                    PublicChatAdapter.this.totalHeight += spanTextView.getHeight();
                    EventBus.getDefault().post(new EventWrapper(8280, Integer.valueOf(PublicChatAdapter.this.totalHeight)));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Level badges are 0.8 line heights tall at a 50:30 width-to-height ratio. For example,
     * lineHeight 30 gives a badge 24 high and 24*50/30 = 40 wide.
     */
    private static ImageSpan createLevelSpan(Bitmap bitmap, int lineHeight) {
        int height = (int) (lineHeight * 0.8d);
        return SpanUtils.createBitmapSpanSized(bitmap, (height * 50) / 30, height);
    }

    /**
     * Medals are scaled to 1.2 line heights, e.g. 36 px at lineHeight 30; the width is left to
     * createBitmapSpan.
     */
    private static ImageSpan createMedalSpan(Bitmap bitmap, int lineHeight) {
        return SpanUtils.createBitmapSpan(bitmap, (int) (lineHeight * 1.2d));
    }
}
