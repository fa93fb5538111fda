/*
 * Lays out a post's tags in a wrapping flow through a BaseAdapter that reads the view's own tag
 * list. setTagList copies the caller's list into that list and notifies the adapter. The adapter
 * creates a TagView per item on demand, gives each new view its margins and a click listener once,
 * and binds the tag on every getView. Each TagView shows the tag name and, while attached, tints
 * its icon with the current skin color.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.FlowLayout;

import b60.SkinAware;

import java.util.ArrayList;
import java.util.List;

public class PostTagListView extends FlowLayout {

    /**
     * Owned copy that the adapter reads; it is replaced only through setTagList.
     */
    private final List<TagInfo> tagList = new ArrayList<>();
    private final TagAdapter adapter2 = new TagAdapter();

    public PostTagListView(Context context) {
        this(context, null);
    }

    public PostTagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostTagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdapter(adapter2);
    }

    public void setTagList(List<TagInfo> tagList) {
        // Because the list is copied rather than kept, later changes by the caller are not seen
        // until the next setTagList. A null argument throws from addAll.
        this.tagList.clear();
        this.tagList.addAll(tagList);
        adapter2.notifyDataSetChanged();
    }

    /**
     * Registers for skin changes only while attached, and tints the icon CO15 each time the skin
     * is applied.
     */
    public static class TagView extends ConstraintLayout implements SkinAware {

        private TagInfo tagInfo;
        private TextView nameView;
        private ImageView iconView;

        public TagView(Context context) {
            super(context);
            initViews();
        }

        public TagView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        private void initViews() {
            LayoutInflater.from(getContext()).inflate(R.layout.qk_post_detail_tag_item, this);
            nameView = findViewById(R.id.name);
            iconView = findViewById(R.id.icon);
        }

        public TagInfo getTagInfo() {
            return tagInfo;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            SkinHelper.registerSkinListener(getContext(), this);
            applySkin();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            SkinHelper.unregisterSkinListener(getContext(), this);
        }

        /**
         * Only the name is set here; the icon's look comes from the layout and from applySkin.
         */
        public void setTagInfo(TagInfo tagInfo) {
            this.tagInfo = tagInfo;
            nameView.setText(tagInfo.getTagName());
        }

        @Override
        public void applySkin() {
            iconView.setColorFilter(getContext().getResources().getColor(R.color.CO15));
        }
    }

    /**
     * Declared as an inner class so it can read the enclosing tagList. Item ids are simply the
     * positions.
     */
    public class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Object getItem(int position) {
            return tagList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view gets its margins (4dp right, 8dp top) and a click listener holding the
            // TagView, once. Reused views skip this and are only rebound below.
            if (convertView == null) {
                TagView tagView = new TagView(parent.getContext());
                convertView = tagView;
                convertView.setOnClickListener(new TagClickListener(tagView));
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lp.rightMargin = DensityUtils.dip2px(parent.getContext(), 4);
                lp.topMargin = DensityUtils.dip2px(parent.getContext(), 8);
                convertView.setLayoutParams(lp);
            }
            ((TagView) convertView).setTagInfo(tagList.get(position));
            return convertView;
        }
    }
}
