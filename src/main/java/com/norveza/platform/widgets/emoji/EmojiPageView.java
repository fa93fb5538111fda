/*
 * One page of the emoji picker: a recently used block with a title and a 7-column grid, a 7-column
 * grid of default emojis, and a delete button. Both adapters get a cell width and padding derived
 * from the screen width and the configured emoji size. One OperationListener serves the two grids
 * and the delete button. While the view is attached it listens for skin changes, and applySkin
 * recolors the titles and the delete button and then rebinds both grids.
 */
package com.norveza.platform.widgets.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageView extends FrameLayout implements SkinAware {

    private LinearLayout recentLayout;
    private TextView recentTitle;
    private RecyclerView recentContainer;
    private TextView emojiTitle;
    private RecyclerView emojiContainer;
    private ImageView deleteButton;
    private EmojiAdapter recentAdapter;
    private EmojiAdapter defaultAdapter;
    private OperationListener operationListener;

    public EmojiPageView(@NonNull Context context) {
        super(context);
        init();
    }

    public EmojiPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_emoji_pageview, this);
        recentLayout = findViewById(R.id.ll_recent_emoji_layout);
        recentTitle = findViewById(R.id.tv_recent_emoji_title);
        recentContainer = findViewById(R.id.rv_recent_emoji_container);
        emojiTitle = findViewById(R.id.tv_emoji_title);
        emojiContainer = findViewById(R.id.emoji_container);
        deleteButton = findViewById(R.id.emoji_delete_btn);

        // The recent and default grids differ only in the adapter's source tag and in the last
        // argument of their spacing decoration.
        recentAdapter = new EmojiAdapter("EMOJI_FROM_RECENT");
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        recentContainer.setLayoutManager(layoutManager);
        recentContainer.setAdapter(recentAdapter);
        recentContainer.addItemDecoration(new EmojiGridSpacingDecoration(getContext(),7, 0, 0));

        defaultAdapter = new EmojiAdapter("EMOJI_FROM_DEFAULT");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        emojiContainer.setLayoutManager(gridLayoutManager);
        emojiContainer.setAdapter(defaultAdapter);
        emojiContainer.addItemDecoration(new EmojiGridSpacingDecoration(getContext(),7, 0, 60));

        deleteButton.setOnClickListener(view -> {
            if (null != operationListener) {
                operationListener.onDeleteClicked();
            }
        });

        // Each cell is one seventh of the screen width minus 24 dp, and the padding centers the
        // emoji in its cell. For example, with a 1080 px screen and density 3, 1080 - 72 = 1008
        // and 1008 / 7 = 144; an emoji size of 96 then gives padding (144 - 96) / 2 = 24. The
        // recent title gets that same left padding so it lines up with the first cell.
        int emojiSize = EmojiManager.getInstance().getConfig().getValue();
        int width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 24);
        int cellWidth = width / 7;
        int padding = (cellWidth - emojiSize) / 2;
        recentAdapter.setItemSize(cellWidth, padding);
        defaultAdapter.setItemSize(cellWidth, padding);
        recentTitle.setPadding(padding, DensityUtils.dpToPx(getContext(), 8), 0, 0);
        emojiTitle.setPadding(padding, 0, padding, 0);

        // The skin is applied once at construction and again on every attach, so changes made
        // while detached are picked up.
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering in onDetachedFromWindow, so a detached page
        // gets no skin callbacks.
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setDeleteBtnShow(boolean show) {
        if (null == deleteButton) {
            return;
        }
        deleteButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only the default grid changes here; the recent grid is set separately through
     * setRecentUseEmojiList.
     */
    public void setEmojiPage(EmojiSlidePageView.EmojiPage page) {
        ArrayList<EmojiItem> emojis = page.getEmojis();
        defaultAdapter.setEmojis(emojis);
    }

    /**
     * The same listener goes to both adapters, and the delete button reads the field, so clicks
     * from either grid and the delete button all reach one handler.
     */
    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
        defaultAdapter.setClickListener(listener);
        recentAdapter.setClickListener(listener);
    }

    public void setRecentUseEmojiList(List<EmojiItem> recentEmojis) {
        // A null or empty list hides the whole recent block, title included.
        if (recentEmojis != null && recentEmojis.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
            recentAdapter.setEmojis(recentEmojis);
        } else {
            recentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void applySkin() {
        // A title is recolored only while it is visible, so a hidden title keeps its old color
        // until applySkin runs again while it is shown.
        if (recentTitle.getVisibility() == VISIBLE) {
            recentTitle.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        if (emojiTitle.getVisibility() == VISIBLE) {
            emojiTitle.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        deleteButton.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO5),
                DensityUtils.dpToPx(getContext(), 8),
                DensityUtils.dpToPx(getContext(), 8),
                DensityUtils.dpToPx(getContext(), 8),
                DensityUtils.dpToPx(getContext(), 8)));
        deleteButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO2)));

        // Rebinding every cell lets the adapters redraw with the current skin.
        if (null != defaultAdapter) {
            defaultAdapter.notifyDataSetChanged();
        }
        if (null != recentAdapter) {
            recentAdapter.notifyDataSetChanged();
        }
    }

    public interface OperationListener {
        void onItemClicked(EmojiItem item);

        void onDeleteClicked();
    }
}
