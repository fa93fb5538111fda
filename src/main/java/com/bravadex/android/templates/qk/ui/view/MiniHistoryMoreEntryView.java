/*
 * Draws a centred history entry tile with an icon and a label whose colours follow the current
 * skin. initView inflates the layout and paints it once. After that, onSkinUpdate repaints on skin
 * changes, which arrive only between attach and detach.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class MiniHistoryMoreEntryView extends RelativeLayout implements SkinAware {
  private ImageView ivHistoryIcon;
  private TextView tvHistory;

  public MiniHistoryMoreEntryView(@NonNull Context context) {
    super(context);
    initView();
  }

  public MiniHistoryMoreEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public MiniHistoryMoreEntryView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext())
            .inflate(R.layout.layout_template_qk_mini_history_more_entry, this, true);
    ivHistoryIcon = findViewById(R.id.iv_history_icon);
    tvHistory = findViewById(R.id.tv_history);
    // Gravity on this RelativeLayout centres the inflated content as a group inside the tile.
    setGravity(Gravity.CENTER);
    onSkinUpdate();
  }

  private Context getSkinContext() {
    return SkinHelper.getSkinContext(getContext());
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registering with the same context that is used to unregister keeps each attach and detach
    // pair balanced.
    SkinHelper.registerSkinListener(getContext(), this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    SkinHelper.unregisterSkinListener(getContext(), this);
  }

  @Override
  public void onSkinUpdate() {
    // The label and the icon share one skin colour, so the icon is tinted to match the text.
    int color = getSkinContext().getResources()
            .getColor(R.color.Text_Black);
    tvHistory.setTextColor(color);
    Drawable icon = getSkinContext().getResources()
            .getDrawable(R.drawable.qk_icon_history);
    SkinHelper.tintDrawable(icon, color);
    ivHistoryIcon.setImageDrawable(icon);
    // Day mode uses a fixed translucent accent colour while night mode reads a skin resource, so
    // only the night background changes with the skin. Both get the same 12 dp value for all four
    // radius arguments.
    int bgColor = !SkinHelper.isNightMode(getContext()) ?
            Color.parseColor("#0F5B74B1") :
            getSkinContext().getResources().getColor(R.color.onpage_bg_white1);
    setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor,
            DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 12),
            DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 12)));
  }
}
