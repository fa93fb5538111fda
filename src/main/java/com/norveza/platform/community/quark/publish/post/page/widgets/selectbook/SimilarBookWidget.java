/*
 * A row with two looks: an empty state that shows an icon and an add-book prompt, and a filled
 * state that shows the book title and a remove icon. setBookName chooses between them from the
 * text it is given. The icon's tint is applied once during init and again on each skin update
 * while the view is attached.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

public class SimilarBookWidget extends ConstraintLayout implements SkinAware {

    private ImageView itemIcon;
    private TextView itemText;
    private TextView itemTextEnd;
    private TextView addBookText;
    private ImageView removeIcon;

    public SimilarBookWidget(Context context) {
        super(context);
        initViews();
    }

    public SimilarBookWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimilarBookWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * onSkinUpdate runs at the end so the icon is tinted before the view is ever attached.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_publish_similarbook_layout, this);
        addBookText = findViewById(R.id.toolbar_add_book_text);
        itemText = findViewById(R.id.toolbar_item_text);
        itemTextEnd = findViewById(R.id.toolbar_item_text_end);
        itemIcon = findViewById(R.id.toolbar_item_icon);
        removeIcon = findViewById(R.id.toolbar_item_remove_icon);
        onSkinUpdate();
    }

    /**
     * Exposed so the owner can set the remove click handler.
     */
    public ImageView getToolbarRemoveIcon() {
        return removeIcon;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * A null or empty name gives the empty look. Any other name is shown with "《" in front, so "X"
     * shows as "《X", and the end text and remove icon become visible.
     */
    public void setBookName(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            itemIcon.setVisibility(VISIBLE);
            addBookText.setVisibility(VISIBLE);
            itemText.setVisibility(GONE);
            itemTextEnd.setVisibility(GONE);
            removeIcon.setVisibility(GONE);
        } else {
            itemText.setText("《" +  bookName);
            itemIcon.setVisibility(GONE);
            addBookText.setVisibility(GONE);
            itemText.setVisibility(VISIBLE);
            itemTextEnd.setVisibility(VISIBLE);
            removeIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSkinUpdate() {
        // Only the icon is tinted, with color CO1.
        itemIcon.setColorFilter(SkinHelper.createTintColorFilter(getContext().getResources().getColor(R.color.CO1)));
    }

}
