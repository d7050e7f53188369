package com.ixvivel.android.common.view.emoticon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.modules.liveroom.chatinput.emotion.EmotionInfo;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.DisplayUtils;
import tornevel.EmotionManager;
import tornevel.ImageLoader;
import tornevel.ServerUrls;

/**
 * Panel under the chat input that holds the emoticon pages; the chat input shows and hides it.
 * It shows the emotions EmotionManager holds (colonel, host, then the default ones EmojiManager
 * loaded), each as its picture; a tap puts the emotion's "[/text]" at the input's cursor, the form
 * EmotionManager.parseEmotionText draws as the picture in the chat list.
 */
public class EmoticonPanel extends FrameLayout {
    private static final int COLUMNS = 7;

    private final List<EmotionInfo> emotions = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView picture = new ImageView(parent.getContext());
            int padding = DisplayUtils.dpToPx(parent.getContext(), 8.0f);
            picture.setPadding(padding, padding, padding, padding);
            picture.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(parent.getContext(), 48.0f)));
            return new RecyclerView.ViewHolder(picture) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final EmotionInfo emotion = emotions.get(position);
            ImageView picture = (ImageView) holder.itemView;
            ImageLoader.getInstance().loadImage(ServerUrls.toDownloadFileUrl(emotion.getEmotionUrl()), picture);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insert(emotion);
                }
            });
        }

        @Override
        public int getItemCount() {
            return emotions.size();
        }
    };
    private EditText input;

    public EmoticonPanel(Context context) {
        super(context);
        init();
    }

    public EmoticonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoticonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.emo_panel_bg);
        RecyclerView page = new RecyclerView(getContext());
        page.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        page.setAdapter(adapter);
        // The page fills the panel and scrolls its rows within it.
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh();
    }

    /** The chat input that a tap writes into. */
    public void setInput(EditText input) {
        this.input = input;
    }

    /** Reloads the emotions from EmotionManager (on event 8290, its lists changed). */
    public void refresh() {
        emotions.clear();
        emotions.addAll(EmotionManager.getEmotionInfos());
        adapter.notifyDataSetChanged();
    }

    private void insert(EmotionInfo emotion) {
        if (input == null) {
            return;
        }
        String token = "[/" + emotion.getEmotionText() + "]";
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        Editable text = input.getText();
        text.replace(Math.min(start, end), Math.max(start, end), token);
    }
}
