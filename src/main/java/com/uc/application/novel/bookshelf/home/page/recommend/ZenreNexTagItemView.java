/*
 * Tag chip for the bookshelf recommendation list. It inflates a layout into itself once at
 * construction with 10dp right and bottom margins, and bindGroup then restyles it from a recommend
 * group. Selected groups get the selected background drawable and CO10 text. Others get a 12dp
 * rounded rectangle in CO8 with CO1 text. The hot icon shows only when the group's hot flag equals
 * "1". Colors and drawables come from the skin context's resources.
 */
package com.uc.application.novel.bookshelf.home.page.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;

import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

public class ZenreNexTagItemView extends ConstraintLayout {

   private TextView tagView;

   private ImageView hotImage;

   public ZenreNexTagItemView(Context context) {
       super(context);
       initView();
   }

   public ZenreNexTagItemView(Context context, AttributeSet attrs) {
       super(context, attrs);
       initView();
   }

   public ZenreNexTagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
       initView();
   }

   private void initView() {
       View view = LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_custom_item, this);
       // Inflating with this view as the attached root returns this view, so the margins set below
       // go on the chip's own layout params. A new MATCH_PARENT by WRAP_CONTENT set is created
       // when none exist yet.
       LayoutParams params = (LayoutParams) view.getLayoutParams();
       if (params == null) {
           params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
       }
       params.rightMargin = ThemeDrawables.dpToPx(10.0F);
       params.bottomMargin = ThemeDrawables.dpToPx(10.0F);
       view.setLayoutParams(params);
       tagView = view.findViewById(R.id.bookshelf_tag_view);
       hotImage = view.findViewById(R.id.recommend_hot_img);
   }

   public void bindGroup(BookShelfRecommendData.RecommendTags.RecommendGroup group) {
       if (group == null) {
           return;
       }
       Resources resources = SkinImageUtils.getSkinContext(getContext()).getResources();
       if (group.getSelected()) {
           setBackground(resources.getDrawable(R.drawable.novel_bookshelf_custom_item_selected_bg));
       } else {
           int radius = ThemeDrawables.dpToPx(12.0F);
           setBackground(ThemeDrawables.createRoundRect(radius, radius, radius, radius, resources.getColor(R.color.CO8)));
       }
       String showName = group.getShowName();
       // An empty or null name keeps whatever text the tag view already shows.
       if (!TextUtils.isEmpty(showName)) {
           tagView.setText(showName);
       }
       hotImage.setImageDrawable(ThemeDrawables.getThemeDrawable("novel_bs_custom_hot.png"));
       tagView.setTextColor(resources.getColor(group.getSelected() ? R.color.CO10 : R.color.CO1));
       hotImage.setVisibility(group.getIsHot().equals("1") ? VISIBLE : GONE);
    }
}
