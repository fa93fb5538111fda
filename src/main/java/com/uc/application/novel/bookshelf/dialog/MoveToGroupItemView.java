/*
 * One full-width, 48dp-high row of the move-to-group list showing a group's icon, name and book
 * count. It is recoloured from the current skin at construction and on each theme change.
 */
package com.uc.application.novel.bookshelf.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import quark.novel.util.SkinImageUtils;
import group.BookGroup;
import util2.DensityUtil;

public class MoveToGroupItemView extends ConstraintLayout implements SkinAware {
    private TextView mName;
    private TextView mBooksCount;
    private ImageView mIcon;

    public MoveToGroupItemView(Context context) {
        // Inflation and resources use the skin context, not the raw one.
        super(SkinImageUtils.getSkinContext(context));
        LayoutInflater.from(this.getContext()).inflate(R.layout.bookshelf_move_to_group_item, this, true);
        this.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.getContext(), 48f)));
        this.mName = (TextView) this.findViewById(R.id.move_to_group_name);
        this.mBooksCount = (TextView) this.findViewById(R.id.move_to_group_books_count);
        this.mIcon = (ImageView) this.findViewById(R.id.move_to_group_icon);
        this.onThemeChanged();
    }

    /**
     * A null group is ignored, so the row keeps whatever it showed before.
     */
    public void bindGroup(BookGroup group) {
        if (group == null) {
            return;
        }
        this.mName.setText(group.getName());
        // A group with 5 books shows "共5本".
        this.mBooksCount.setText(new StringBuilder("共").append(group.getBookCount()).append("本").toString());
    }

    @Override
    public void onThemeChanged() {
        // The icon gets the name's CO1 colour through a lighting filter, and the count uses CO3.
        this.mIcon.setColorFilter(SkinHelper.createLightingFilter(this.getResources().getColor(R.color.CO1)));
        this.mName.setTextColor(this.getResources().getColor(R.color.CO1));
        this.mBooksCount.setTextColor(this.getResources().getColor(R.color.CO3));
    }
}
