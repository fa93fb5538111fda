/*
 * Renders one bookshelf group as a card. A normal group shows up to four book covers, a title, a
 * book count and an update label. A group flagged as privacy space shows four fixed placeholder
 * covers, a privacy icon and a fixed title instead. The privateSpace constructor flag marks a card
 * shown inside the private space: it hides the title, count and label and tightens the margins.
 * setData stores the group and then calls refreshSelection and refreshSkin, which both read that
 * stored group. setEditMode only stores its flag, so it takes effect on the next setData or
 * refreshSelection.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import b60.SkinAware;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.resource.ResourceUtil;
import group.BookGroup;
import util.DimenUtil;
import bookshelf.stat.BookShelfStatHelper;

import java.util.List;

public class BookShelfGroupItemView extends ConstraintLayout implements SkinAware, View.OnClickListener{
    /**
     * Last group passed to setData, and null until a non-null group arrives. While it is null,
     * refreshSelection does nothing and refreshSkin uses the plain background.
     */
    private BookGroup data;
    /**
     * Read by setData, where it hides the count, and by refreshSelection, where it shows the check
     * icon. It is never applied at the moment it is set.
     */
    private boolean editMode;
    /**
     * Fixed at construction. When true, the title, count and update label are always hidden and
     * the margins are reduced.
     */
    private boolean privateSpace;

    private View bgView;
    private ConstraintLayout coverLayout;
    private BookShelfCoverView cover1, cover2, cover3, cover4;
    private ImageView selectionView;
    private TextView labelView;
    private TextView titleView;
    private TextView descView;

    private ConstraintLayout privacyLayout;
    private ImageView privacyIcon;
    private ImageWidget privacyCover1, privacyCover2, privacyCover3, privacyCover4;

    public BookShelfGroupItemView(Context context) {
        // Every shorter constructor defaults privateSpace to false and ends in the four-argument
        // constructor.
        this(context, null, 0);
    }

    public BookShelfGroupItemView(Context context, boolean privateSpace) {
        this(context, null, 0, privateSpace);
    }

    public BookShelfGroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookShelfGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, false);
    }

    public BookShelfGroupItemView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateSpace) {
        super(context, attrs, defStyleAttr);
        this.privateSpace = privateSpace;
        LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_group_item, this);

        bgView = findViewById(R.id.view_bg);
        coverLayout = (ConstraintLayout) findViewById(R.id.view_bg2);
        cover1 = (BookShelfCoverView) findViewById(R.id.cover1);
        cover2 = (BookShelfCoverView) findViewById(R.id.cover2);
        cover3 = (BookShelfCoverView) findViewById(R.id.cover3);
        cover4 = (BookShelfCoverView) findViewById(R.id.cover4);
        cover1.setRadius(6.0F);
        cover2.setRadius(6.0F);
        cover3.setRadius(6.0F);
        cover4.setRadius(6.0F);

        selectionView = (ImageView) findViewById(R.id.iv_selection);
        labelView = (TextView) findViewById(R.id.tv_label);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);

        privacyLayout = (ConstraintLayout) findViewById(R.id.view_bg3);
        privacyIcon = (ImageView) findViewById(R.id.iv_privacy_icon);
        privacyCover1 = (ImageWidget) findViewById(R.id.privacy_cover1);
        privacyCover2 = (ImageWidget) findViewById(R.id.privacy_cover2);
        privacyCover3 = (ImageWidget) findViewById(R.id.privacy_cover3);
        privacyCover4 = (ImageWidget) findViewById(R.id.privacy_cover4);

        privacyCover1.setRadius(6);
        privacyCover2.setRadius(6);
        privacyCover3.setRadius(6);
        privacyCover4.setRadius(6);

        // Until setData decides, the card shows the normal cover area and hides the privacy
        // placeholders.
        setViewVisible(privacyLayout, false);
        setViewVisible(coverLayout, true);

        // Inside the private space the background loses its side and top margins. The cover area
        // and the first two covers get 3dp gaps instead. bgView's params are changed in place
        // before the first layout pass.
        if(privateSpace){
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) bgView.getLayoutParams();
            params1.setMarginStart(0);
            params1.setMarginEnd(0);
            params1.topMargin = 0;
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) coverLayout.getLayoutParams();
            params2.setMarginStart(DensityUtils.dip2px(context, 3.0F));
            params2.setMarginEnd(DensityUtils.dip2px(context, 3.0F));
            coverLayout.setLayoutParams(params2);
            ConstraintLayout.LayoutParams params5 = (ConstraintLayout.LayoutParams) cover1.getLayoutParams();
            params5.setMarginEnd(DensityUtils.dip2px(context, 3.0F));
            params5.bottomMargin = DensityUtils.dip2px(context, 3.0F);
            cover1.setLayoutParams(params5);
            ConstraintLayout.LayoutParams params6 = (ConstraintLayout.LayoutParams) cover2.getLayoutParams();
            params6.bottomMargin = DensityUtils.dip2px(context, 3.0F);
            cover2.setLayoutParams(params6);
        }
    }

    public void setActionDispatcher(LifecycleDispatcher dispatcher) {
    }

    /**
     * 取指定位置的书籍，越界时返回 null
     */
    private ShelfItem getItemAt(List<ShelfItem> shelfItemList, int index) {
        // Guards against a null list and against any out-of-range index, so setData can ask for
        // slots 0 to 3 on a group of any size. For example, a group with 2 books gets null for
        // indexes 2 and 3.
        if (shelfItemList != null && index >= 0 && index < shelfItemList.size()) {
            return shelfItemList.get(index);
        }
        return null;
    }

    private void setViewVisible(View view, boolean visible){
        if(view == null)
            return;
        if(visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸变化后延迟重新绑定数据
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setData(data);
            }
        }, 200L);
    }

    public void setData(BookGroup data) {
        // A null group leaves the previous binding and the whole UI untouched.
        if (data == null) {
            return;
        }
        this.data = data;
        List<ShelfItem> items = data.getItems();
        // getItems() must not return null, because size() is called on it with no check.
        int count = items.size();
        String groupName = data.getTitle();
        boolean hasUpdate = data.hasUpdate();
        boolean isPrivate = data.isPrivacySpace();

        if (privateSpace) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        // A group with 7 books shows "共7本". The text is set even when the count is hidden.
        String descText = "共" + count + "本";
        descView.setText(descText);
        // The count is shown only outside the private space and outside edit mode.
        if ((!privateSpace) && !editMode) {
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
        // The update label needs the group's update flag and a card that is not inside the private
        // space.
        if ((!privateSpace) && hasUpdate) {
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }

        // A privacy-space group replaces the cover area with the placeholder layout and a fixed
        // title. Its count uses the same format.
        if(isPrivate){
            String privateTextDesc = "共" + items.size() + "本";
            if (privateSpace) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            descView.setText(privateTextDesc);
            setViewVisible(coverLayout, false);
            setViewVisible(privacyLayout, true);
            setViewVisible(privacyIcon, true);
            titleView.setText("私密空间");
        } else {
            // Empty slots become INVISIBLE rather than GONE, so the remaining covers keep their
            // positions. With 3 books, cover4 is left as blank space.
            ShelfItem item = getItemAt(items, 0);
            if (item != null) {
                cover1.setData(item);
                cover1.setVisibility(View.VISIBLE);
            } else {
                cover1.setVisibility(View.INVISIBLE);
            }

            item = getItemAt(items, 1);
            if (item != null) {
                cover2.setData(item);
                cover2.setVisibility(View.VISIBLE);
            } else {
                cover2.setVisibility(View.INVISIBLE);
            }

            item = getItemAt(items, 2);
            if (item != null) {
                cover3.setData(item);
                cover3.setVisibility(View.VISIBLE);
            } else {
                cover3.setVisibility(View.INVISIBLE);
            }

            item = getItemAt(items, 3);
            if (item != null) {
                cover4.setData(item);
                cover4.setVisibility(View.VISIBLE);
            } else {
                cover4.setVisibility(View.INVISIBLE);
            }

            // Visibility is reset on every normal bind, because an earlier setData call on this
            // view may have shown a privacy group.
            setViewVisible(privacyLayout,false);
            setViewVisible(coverLayout,true);
            setViewVisible(privacyIcon,false);

            titleView.setText(groupName);
        }

        // Both calls read this.data, so they must come after the assignment above.
        refreshSelection();
        refreshSkin();

        // Runs on every bind of a privacy-space group, including the delayed rebinds from
        // onSizeChanged. Any deduplication is up to the helper.
        if(data.isPrivacySpace()){
            BookShelfStatHelper.exposeNonDefaultPrivacyFolderOnce();
        }

    }

    /**
     * The icon shows as selected only when the group is selected and edit mode is on. Outside edit
     * mode the icon is hidden. Before the first bind this method does nothing.
     */
    public void refreshSelection() {
        if (data == null) {
            return;
        }
        boolean selected = data.isSelected();
        int selectedRes = selected && editMode ?
                R.drawable.novel_bookshelf_novel_book_selected : R.drawable.novel_bookshelf_novel_book_unselected;
        selectionView.setImageResource(selectedRes);
        selectionView.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        ClickUtils.isFastClickView(view);
    }

    public BookGroup getCurrentData() {
        return data;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers on the plain view context, not on a skin context. The unregister call in
        // onDetachedFromWindow uses the same context.
        SkinHelper.registerSkinListener(getContext(), this);
        refreshSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void refreshSkin() {
        // 背景
        BookGroup data = this.data;
        // Highlighted groups get the "Line" skin colour and all other groups get CO7. Both use
        // 10dp rounded corners.
        if (data != null && data.isHighlighted()) {
            int bgColor = ResourceUtil.getColor("Line");
            int radius = DimenUtil.dpToPx(10.0F);
            bgView.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
        } else {
            int bgColor = getContext().getResources().getColor(R.color.CO7);
            int density = ResourceUtil.density;
            int radius = DimenUtil.dpToPx(10.0F);
            bgView.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
        }

        int titleColor = getContext().getResources().getColor(R.color.CO1);
        titleView.setTextColor(titleColor);

        int descColor = getContext().getResources().getColor(R.color.CO3);
        descView.setTextColor(descColor);

        int labelColor = getContext().getResources().getColor(R.color.CO25);
        labelView.setTextColor(labelColor);
        // 设置标签背景
        labelView.setBackground(BookShelfItemView.getLabelBackground(BookShelfItemView.LabelType.UPDATE));

        // The drawable is loaded again on every refresh and tinted with the current Icon_Black
        // colour.
        Drawable privacyIconDrawable=ResourcesCompat.getDrawable(getResources(), R.drawable.book_shelf_privacy_space_item_icon, null);
        int iconTintColor = ResourcesCompat.getColor(getResources(), R.color.Icon_Black, null);
        SkinHelper.tintDrawable(privacyIconDrawable,iconTintColor);
        privacyIcon.setImageDrawable(privacyIconDrawable);
        // 设置私密空间封面
        privacyCover1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.novel_bookshelf_privacy_space_cover_fir, null));
        privacyCover2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.novel_bookshelf_privacy_space_cover_sec, null));
        privacyCover3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.novel_bookshelf_privacy_space_cover_third, null));
        privacyCover4.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.novel_bookshelf_privacy_space_cover_forth, null));
    }

    /**
     * Call setData or refreshSelection afterwards to apply the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
