/*
 * A title bar with a back button and a slot that shows either a book title image or an embedded
 * PostSimilarTitle heading. The heading is set up without its background, colored CO25 and hidden
 * at first, and setBookTitleVisible later swaps which of the two shows. Back clicks go to the page
 * of the registered listener. While attached, the bar tints both of its icons with CO25 on each
 * skin refresh.
 */
package com.norveza.platform.community.quark.similar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.similar.PostSimilarPage;
import com.norveza.platform.community.quark.similar.SimilarPageHolder;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class PostSimilarTitleBar extends RelativeLayout implements SkinAware {

    private final ImageView backButton;
    private final ImageView bookTitleImage;

    private final PostSimilarTitle titleView;

    private OnBackClickListener backListener;

    public PostSimilarTitleBar(Context context) {
        this(context, null);
    }

    public PostSimilarTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostSimilarTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.qk_similar_post_titlebar_layout, this);

        backButton = findViewById(R.id.back);
        bookTitleImage = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        // Set before the heading is attached, so its first refreshSkin already uses CO25.
        titleView.setBgImageVisible(false);
        titleView.setTextColorId(R.color.CO25);
        titleView.setVisibility(GONE);

        // The listener is treated as a SimilarPageHolder, and its page gets the action callback.
        // Nothing happens until setOnBackClickListener supplies a listener, and a click is acted
        // on only when ClickUtils.isFastClick returns true.
        backButton.setOnClickListener(view -> {
            if (ClickUtils.isFastClick()) {
                if (backListener != null) {
                    PostSimilarPage.runActionCallback(((SimilarPageHolder) backListener).page);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        refreshSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setBookName(String bookName) {
        titleView.setBookName(bookName);
    }

    /**
     * true shows the text heading and hides the image; false does the reverse, so the two always
     * have opposite visibility after this call.
     */
    public void setBookTitleVisible(boolean visible) {
        int visibility = visible ? GONE : VISIBLE;
        bookTitleImage.setVisibility(visibility);
        visibility = visible ? VISIBLE : GONE;
        titleView.setVisibility(visibility);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backListener = listener;
    }

    @Override
    public void refreshSkin() {
        int color = getContext().getResources().getColor(R.color.CO25);
        backButton.setColorFilter(color);
        color = getContext().getResources().getColor(R.color.CO25);
        bookTitleImage.setColorFilter(color);
    }

    /**
     * Declares no methods. An instance is only used through the SimilarPageHolder cast in the
     * back-button handler, so any listener passed in must be a SimilarPageHolder.
     */
    public interface OnBackClickListener {
    }
}
