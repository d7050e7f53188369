/*
 * Turns parsed room messages into MessageBody rows of a RecyclerView chat list and decides when
 * the list follows the newest row. Each on* method filters its message, builds a typed body and
 * passes it to addMessage, either directly or after PicLoader fetches a picture. addMessage
 * buffers rows while the user scrolls and caps the list length. It then either scrolls at once or
 * schedules a delayed scroll through scrollHandler. The scroll listener cancels that scroll while
 * the user drags and schedules a return 8 s after scrolling stops. Except on low-end devices, a
 * decoration fades the top of the list.
 */
package tornevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.modules.liveroom.publicchat.PublicChatAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatRoomView {
    /**
     * True while the RecyclerView scroll state is not idle; addMessage buffers rows instead of
     * inserting them while it is set.
     */
    boolean scrolling = false;
    private RecyclerView recyclerView;
    public PublicChatAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Rows held back during a scroll; they are inserted together with the next row that arrives
     * after scrolling has stopped.
     */
    private ArrayList<MessageBody> pendingMessages = new ArrayList<>();
    /**
     * Most recently inserted row, used by addMessage to decide whether a gift row scrolls the
     * list.
     */
    private MessageBody lastMessage;
    private int fadeHeight = 0;
    private int spacing = 0;
    /**
     * Recent per-sender, per-gift counts that onGift uses to throttle repeated gifts;
     * ChatRoomSocketManager.clearMessages empties it.
     */
    GiftSendHistory history;
    Paint paint;
    LinearGradient fadeGradient;
    /**
     * Layer id returned by saveLayer in onDraw and restored in onDrawOver of the same frame.
     */
    int saveCount;
    /**
     * A message with what 10010 means scroll to the newest row. At most one is pending, because
     * every sender either checks for one or removes it first; every message is reported as
     * handled.
     */
    SafeHandler scrollHandler = new SafeHandler(new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public final boolean handleMessage(Message msg) {
            if (msg.what == 10010) {
                ChatRoomView.this.scrollToBottom();
                return true;
            }
            return true;
        }
    });

    /**
     * Jumps to the last adapter position and cancels any pending delayed scroll, since the list is
     * already at the bottom. Does nothing until both the layout manager and adapter exist.
     */
    public final void scrollToBottom() {
        if (this.layoutManager != null && this.adapter != null) {
            this.layoutManager.scrollToPosition(this.adapter.getItemCount() - 1);
            this.scrollHandler.removeMessages(10010);
        }
    }

    public ChatRoomView(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, (byte) 0);
    }

    /**
     * Sizes come from dp, so they scale with screen density; the byte parameter only separates
     * this constructor from the public one. With the item animator off, inserts and trims show at
     * once.
     */
    private ChatRoomView(Context context, RecyclerView recyclerView, byte b) {
        this.recyclerView = recyclerView;
        this.fadeHeight = DisplayUtils.dpToPx(context, 180.0f);
        this.spacing = DisplayUtils.dpToPx(context, 5.0f);
        this.paint = new Paint();
        // The gradient runs vertically from y 0 to 100; CLAMP repeats its end colour below that,
        // which matters because the fade rectangle is 200 px tall.
        this.fadeGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 100.0f, new int[]{0, -16777216, -16777216}, null, Shader.TileMode.CLAMP);
        this.history = new GiftSendHistory();
        this.adapter = new PublicChatAdapter(context);
        this.layoutManager = new WrapLinearLayoutManager((byte) 0);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(this.spacing, (byte) 0));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(null);
        // Low-end devices skip the fade, which costs an extra offscreen layer per frame.
        if (!DeviceClassifier.isLowEndDevice(context)) {
            // Fades out the top edge of the chat list once it holds more than two items.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
                public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                    super.onDrawOver(canvas, parent, state);
                    // Uses the same item-count test as onDraw, so a restore happens only when onDraw saved a
                    // layer.
                    if (ChatRoomView.this.adapter.getItemCount() > 2) {
                        // DST_IN keeps the list pixels already drawn into the layer, scaled by the
                        // gradient's alpha, so only the top band fades. The xfermode is then reset
                        // so the shared paint is plain for the next saveLayer call.
                        ChatRoomView.this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        ChatRoomView.this.paint.setShader(ChatRoomView.this.fadeGradient);
                        canvas.drawRect(0.0f, 0.0f, parent.getRight(), 200.0f, ChatRoomView.this.paint);
                        ChatRoomView.this.paint.setXfermode(null);
                        canvas.restoreToCount(ChatRoomView.this.saveCount);
                    }
                }

                @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
                public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(canvas, parent, state);
                    if (ChatRoomView.this.adapter.getItemCount() > 2) {
                        // Everything drawn after this goes into an offscreen layer the size of the
                        // list, so onDrawOver can mask it.
                        ChatRoomView.this.saveCount = canvas.saveLayer(0.0f, 0.0f, parent.getWidth(), parent.getHeight(), ChatRoomView.this.paint, 31);
                    }
                }
            });
        }
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
            public final void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // State 0 is idle; any other state counts as scrolling, and a pending delayed
                // scroll is cancelled so it cannot fight the user's drag.
                ChatRoomView.this.scrolling = newState != 0;
                if (ChatRoomView.this.scrolling) {
                    ChatRoomView.this.scrollHandler.removeMessages(10010);
                    return;
                }
                // Once the user stops, the list returns to the newest row after 8 s unless
                // something scrolls it sooner.
                ChatRoomView.this.scrollHandler.removeMessages(10010);
                ChatRoomView.this.scrollHandler.sendEmptyDelayed(10010, 8000L);
            }
        });
    }

    /**
     * Guest entries and messages failing isSupportArea(2000) are dropped. Others become a type
     * 1 body.
     */
    public final void onAdd(EnterRoomMessage message) {
        if (message != null && !message.isGuest() && message.isSupportArea(2000)) {
            MessageBody enter = new MessageBody();
            enter.type = 1;
            MessageBody.Card card = new MessageBody.Card();
            card.userId = message.userId;
            card.level = message.level;
            card.nickname = message.userName;
            card.medals = message.medals;
            enter.roomInfo = card;
            addMessage(enter);
        }
    }

    /**
     * Builds a chat row via createFans; the bubble picture is set only for fan group types 2 and
     * above.
     */
    public final void onChat(RoomChatMessage message) {
        if (message != null && message.isSupportArea(2000)) {
            addMessage(MessageBody.createFans(message.userId, message.userName, message.msg, message.level, message.roomAdmin, message.roomId, message.medals, getChatBubble(message.fansGroupType), message.fansBadge, message.fansGroupType));
        }
    }

    /**
     * Shows a gift banner of type 3 only when GiftListManager knows the gift id, so unknown ids
     * are dropped. After the throttle check it updates the sender's history record and adds the
     * banner, waiting for PicLoader when the body has a picture.
     */
    public final void onGift(final GiftMessage message) {
        if (message != null && message.isSupportArea(2000)) {
            GiftResEntity gift = GiftListManager.InstanceHolder.getInstance().getGiftById(message.giftId);
            if (gift != null) {
                final MessageBody banner = new MessageBody();
                banner.type = 3;
                MessageBody.Banner giftInfo = new MessageBody.Banner();
                giftInfo.userId = message.userId;
                giftInfo.level = message.level;
                giftInfo.nickname = message.userName;
                giftInfo.medals = message.medals;
                giftInfo.giftId = message.giftId;
                giftInfo.giftName = gift.giftName;
                giftInfo.url = gift.picUrl;
                giftInfo.giftCount = message.count;
                banner.picInfo = giftInfo;
                // Drops a gift when the same sender sent this gift more than 5 times in the current window and less than a second ago.
                boolean throttled = false;
                // Only type 1 gifts from other users are checked; the current user's own gifts are
                // never throttled.
                if (message != null && message.type == 1 && message.userId != UserSession.getUserId()) {
                    GiftSendHistory.GiftSendRecord lastRecord = null;
                    // Walks the whole list and keeps the last record matching both userId and
                    // giftId; non-matching records leave lastRecord unchanged.
                    Iterator<GiftSendHistory.GiftSendRecord> it = this.history.records.iterator();
                    while (it.hasNext()) {
                        GiftSendHistory.GiftSendRecord next = it.next();
                        if (next.userId != message.userId || next.giftId != message.giftId) {
                            next = lastRecord;
                        }
                        lastRecord = next;
                    }
                    // Example: after six shown sends in one window the record holds sendCount 6,
                    // so a seventh send 400 ms after the sixth is skipped. A skipped send updates
                    // nothing, so lastSendTime stays at the sixth and a send more than 1000 ms
                    // after it is shown again.
                    if (lastRecord != null && lastRecord.sendCount > 5 && System.currentTimeMillis() - lastRecord.lastSendTime < 1000) {
                        throttled = true;
                    }
                }
                if (!throttled) {
                    GiftSendHistory.GiftSendRecord record = null;
                    if (message != null) {
                        // Same lookup as above, repeated because the throttle block runs only for
                        // type 1 gifts from others.
                        Iterator<GiftSendHistory.GiftSendRecord> it = this.history.records.iterator();
                        while (it.hasNext()) {
                            GiftSendHistory.GiftSendRecord next = it.next();
                            if (next.userId != message.userId || next.giftId != message.giftId) {
                                next = record;
                            }
                            record = next;
                        }
                        long now = System.currentTimeMillis();
                        // A new sender and gift pair starts its window now.
                        if (record == null) {
                            record = new GiftSendHistory.GiftSendRecord();
                            record.windowStart = now;
                        }
                        // Windows last 10 s: a send more than 10000 ms after windowStart opens a
                        // new window with the count reset, so it counts as 1 below.
                        if (now - record.windowStart > 10000) {
                            record.windowStart = now;
                            record.sendCount = 0;
                        }
                        record.lastSendTime = now;
                        record.sendCount++;
                        record.userId = message.userId;
                        record.giftId = message.giftId;
                        // Each accepted send appends the record, and the list is kept at 10
                        // entries by removing index 0.
                        this.history.records.add(record);
                        if (this.history.records.size() > 10) {
                            this.history.records.remove(0);
                        }
                    }
                    // When the body has a picture to fetch, the banner is added from the load
                    // callback instead of right away.
                    PicLoader picLoader = new PicLoader(banner);
                    if (picLoader.hasPicture()) {
                        picLoader.loadPicture(new PicLoader.PicLoadedListener() {
                            @Override // tornevel.PicLoader.PicLoadedListener
                            public final void onLoaded(MessageBody messageBody) {
                                ChatRoomView.this.addMessage(messageBody);
                            }
                        });
                    } else {
                        addMessage(banner);
                    }
                }
            }
        }
    }

    /**
     * Adds a light-up row of type 7 for a message with text and a positive userId, whose loveId is
     * supported and has a picture URL.
     */
    public final void onLightUp(final LoveMessage loveMessage) {
        if (loveMessage != null && loveMessage.isSupportArea(2000) && !TextUtils.isEmpty(loveMessage.msg)) {
            LightUpResManager lightUpResManager = LightUpResManager.getInstance();
            final int loveId = loveMessage.loveId;
            boolean supported = true;
            // Support comes from the downloaded light-up list when it accepts the id; otherwise
            // the id must appear in the fixed LIGHT_UP_IDS array, scanned in order. Example: an id
            // missing from both leaves supported false, and nothing is shown.
            if (lightUpResManager.lightUpList == null || !lightUpResManager.lightUpList.isSupportLightUp(loveId)) {
                int[] ids = LightUpResManager.LIGHT_UP_IDS;
                int length = ids.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        supported = false;
                        break;
                    } else if (ids[index] == loveId) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
            if (supported && loveMessage.userId > 0) {
                String pictureUrl = lightUpResManager.getPictureUrl(loveMessage.loveId);
                if (StringUtils.isNotEmpty(pictureUrl)) {
                    final MessageBody pendant = new MessageBody();
                    pendant.type = 7;
                    MessageBody.Pendant lightUpInfo = new MessageBody.Pendant();
                    lightUpInfo.userId = loveMessage.userId;
                    lightUpInfo.level = loveMessage.level;
                    lightUpInfo.nickname = loveMessage.userName;
                    lightUpInfo.medals = loveMessage.medals;
                    lightUpInfo.url = pictureUrl;
                    lightUpInfo.content = loveMessage.msg;
                    pendant.cardInfo = lightUpInfo;
                    PicLoader picLoader = new PicLoader(pendant);
                    if (picLoader.hasPicture()) {
                        picLoader.loadPicture(new PicLoader.PicLoadedListener() {
                            @Override // tornevel.PicLoader.PicLoadedListener
                            public final void onLoaded(MessageBody messageBody) {
                                ChatRoomView.this.addMessage(messageBody);
                            }
                        });
                    } else {
                        addMessage(pendant);
                    }
                }
            }
        }
    }

    /**
     * Ban and unban notices become text rows of type 4 and 5, built from the user's id and name.
     */
    public final void onForbidden(RoomBanNoticeMessage message) {
        if (message != null && message.isSupportArea(2000)) {
            addMessage(MessageBody.createText(4, message.userId, message.userName));
        }
    }

    public final void onCancelForbidden(RoomBanMessage message) {
        if (message != null && message.isSupportArea(2000)) {
            addMessage(MessageBody.createText(5, message.userId, message.userName));
        }
    }

    public final void onBroadcast(PopupMessage message) {
        if (message != null && message.isSupportArea(2000)) {
            MessageBody broadcast = new MessageBody();
            broadcast.type = 6;
            MessageBody.Emoticon broadcastInfo = new MessageBody.Emoticon();
            broadcastInfo.type = message.type;
            broadcastInfo.text = message.msg;
            broadcastInfo.textColor = message.msgColor;
            broadcastInfo.clickColor = message.clickColor;
            broadcastInfo.picUrls = message.pics;
            broadcastInfo.clickUrl = message.clickText;
            broadcastInfo.clickValue = message.clickLink;
            broadcast.emoticonInfo = broadcastInfo;
            addMessage(broadcast);
        }
    }

    /**
     * Unlike the other handlers, this one filters on area == 2 instead of isSupportArea(2000).
     */
    public final void onBroadcastV2(BroadcastMessage message) {
        if (message != null && message.area == 2) {
            MessageBody broadcast = new MessageBody();
            broadcast.type = 9;
            MessageBody.Link broadcastV2Info = new MessageBody.Link();
            broadcastV2Info.richText = message.msg;
            broadcast.linkInfo = broadcastV2Info;
            addMessage(broadcast);
        }
    }

    /**
     * Gold-box wins become type 8 rows: the winner's coinsWin goes in rank and the sponsor fills
     * the target fields.
     */
    public final void onGoldboxWin(SponsorWinMessage message) {
        if (message != null && message.isSupportArea(2000)) {
            MessageBody win = new MessageBody();
            win.type = 8;
            MessageBody.Rank goldboxWinInfo = new MessageBody.Rank();
            goldboxWinInfo.userId = message.userId;
            goldboxWinInfo.nickname = message.userName;
            goldboxWinInfo.level = message.level;
            goldboxWinInfo.rank = message.coinsWin;
            goldboxWinInfo.targetUserId = message.sponsorUserId;
            goldboxWinInfo.targetNickname = message.sponsorUserName;
            goldboxWinInfo.targetLevel = message.sponsorLevel;
            win.rankInfo = goldboxWinInfo;
            addMessage(win);
        }
    }

    /**
     * Returns the fan-group chat bubble picture for fan group types 2 and above, and an empty
     * string otherwise.
     */
    private static String getChatBubble(int fansGroupType) {
        if (fansGroupType >= 2) {
            return FansGroupPresenter.Companion.getChatBubblePic();
        }
        return "";
    }

    public final void onBarrage(GiftChatMessage message) {
        if (message != null && message.isSupportArea(2000)) {
            // Barrage bodies carry no admin mark.
            addMessage(MessageBody.createFans(message.userId, message.userName, message.message, message.level, 0, message.roomId, message.medals, getChatBubble(message.fansGroupType), message.fansBadge, message.fansGroupType));
        }
    }

    /**
     * Inserts one row, or holds it back while the user scrolls. Synchronized so concurrent callers
     * cannot interleave edits to the adapter's list or the pending buffer.
     */
    final synchronized void addMessage(MessageBody message) {
        if (message != null) {
            if (this.scrolling) {
                this.pendingMessages.add(message);
            } else {
                int pendingCount = this.pendingMessages.size();
                boolean jumpToBottom = false;
                // Buffered rows are flushed together with this one as a single range insert.
                if (pendingCount > 0) {
                    this.pendingMessages.add(message);
                    List<MessageBody> batch = this.pendingMessages;
                    if (batch != null && batch.size() >= 0) {
                        int oldSize = this.adapter.messages.size();
                        this.adapter.messages.addAll(batch);
                        this.adapter.notifyItemRangeInserted(oldSize, batch.size());
                        int newSize = this.adapter.messages.size();
                        // Trims the list back to 150 items once it grows past 200.
                        if (newSize > 200) {
                            // Example: 190 rows plus a flushed batch of 20 gives 210, so the 60
                            // oldest non-null rows are removed, leaving 150.
                            int excess = newSize - 150;
                            if (excess > 0) {
                                Iterator<MessageBody> it = this.adapter.messages.iterator();
                                int remaining = excess;
                                while (it.hasNext() && remaining > 0) {
                                    if (it.next() != null) {
                                        it.remove();
                                        remaining--;
                                    }
                                }
                                this.adapter.notifyItemRangeRemoved(0, excess);
                            }
                        }
                    }
                    this.pendingMessages.clear();
                } else {
                    this.adapter.messages.add(message);
                    this.adapter.notifyItemInserted(this.adapter.messages.size() - 1);
                    // The single-row path keeps the list at 150 by dropping the oldest row each
                    // time it goes over.
                    if (this.adapter.getItemCount() > 150) {
                        this.adapter.messages.remove(0);
                        this.adapter.notifyItemRemoved(0);
                    }
                }
                // Types 2 and 6 always ask for a jump to the bottom. A gift row jumps when its
                // gift is category 2 or 3, when the previous row was not a gift, or when the
                // previous gift's category is not 1. So a gift of another category that follows a
                // category-1 gift waits for the delayed scroll.
                switch (message.type) {
                    case 2:
                    case 6:
                        jumpToBottom = true;
                        break;
                    case 3:
                        if (message.picInfo != null) {
                            GiftResEntity gift = GiftListManager.InstanceHolder.getInstance().getGiftById(message.picInfo.giftId);
                            if (gift != null) {
                                if (gift.category == 2 || gift.category == 3) {
                                    jumpToBottom = true;
                                }
                                if (this.lastMessage == null || this.lastMessage.type != 3) {
                                    jumpToBottom = true;
                                }
                                if (this.lastMessage != null && this.lastMessage.type == 3) {
                                    GiftResEntity lastGift = GiftListManager.InstanceHolder.getInstance().getGiftById(this.lastMessage.picInfo.giftId);
                                    if (lastGift != null && lastGift.category != 1) {
                                        jumpToBottom = true;
                                    }
                                }
                            }
                        }
                        break;
                }
                // An immediate jump happens only when no delayed scroll is pending; otherwise the
                // pending one stands. Without a jump, a 5 s delayed scroll is scheduled if none is
                // queued.
                if (jumpToBottom && !this.scrolling && !this.scrollHandler.hasMessages(10010)) {
                    scrollToBottom();
                } else if (!this.scrollHandler.hasMessages(10010)) {
                    this.scrollHandler.sendEmptyDelayed(10010, 5000L);
                }
                // Updated only for rows actually inserted, not for ones buffered during a scroll.
                this.lastMessage = message;
            }
        }
    }
}
