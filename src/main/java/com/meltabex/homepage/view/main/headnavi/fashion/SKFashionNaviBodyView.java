/*
 * Builds a white rounded card for one navigation section. A header row holds a bold title on the
 * left and a "more" pill (text plus arrow) on the right, and a four-column grid sits below it. The
 * constructor assembles the header row first and the grid second, because the vertical
 * LinearLayout stacks children in the order they are added. setListener stores the
 * NaviActionListener that onBodyClick casts to HomePagePresenter to open a tapped body item. Only
 * setListener checks the surgeon, with id "2".
 */
package com.meltabex.homepage.view.main.headnavi.fashion;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.meltabex.homepage.model.navi.SKHomeNaviConfig;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

import app.home.main.HomePagePresenter;
import app.home.main.NaviActionListener;

public class SKFashionNaviBodyView extends LinearLayout {
  private static transient ISurgeon $surgeonFlag;
  /**
   * Set through setListener. onBodyClick casts it to HomePagePresenter, so a listener of any other
   * type fails there with a ClassCastException, and a null listener fails with a
   * NullPointerException.
   */
  private NaviActionListener listener;

  public SKFashionNaviBodyView(@NonNull Context context) {
    super(context);

    setOrientation(VERTICAL);

    LinearLayout titleBody = new LinearLayout(context);
    titleBody.setOrientation(HORIZONTAL);

    {
      LayoutParams titleBodyParam = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT);
      int size = ResourceUtil.sk_fashion_navi_icon_size;
      // Leaves a 14dp gap above the header row, the same gap the grid keeps above itself.
      titleBodyParam.topMargin = DimenUtil.dpToPx(14);
      this.addView(titleBody, titleBodyParam);
    }
    TextView titleView = new TextView(context);
    titleView.setTextSize(18);
    // The alpha byte 0xCC is 204 of 255, so the title is black at 80% opacity.
    titleView.setTextColor(0xCC000000);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    titleView.setLines(1);
    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    {
      LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT);
      titleParam.gravity = Gravity.CENTER;
      // Weight 1 lets the title take whatever width the pill leaves, which keeps the pill pinned
      // to the right edge of the row.
      titleParam.weight = 1;
      // The 16dp left inset mirrors the pill's 16dp right margin, so the header content is
      // symmetric inside the card.
      titleParam.leftMargin = DimenUtil.dpToPx(16);
      titleBody.addView(titleView, titleParam);
    }

    LinearLayout moreTipsLayout = new LinearLayout(context);
    moreTipsLayout.setOrientation(HORIZONTAL);
    // Padding is 10dp on the left but only 2dp on the right, where the 16dp arrow icon closes the
    // pill.
    moreTipsLayout.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(2), 0);
    int rounded = DimenUtil.dpToPx(4);
    // Rounds all four corners by 4dp and fills them pale blue, behind the stronger blue 0xFF0D53FF
    // text.
    Drawable moreTipsBackground = ResourceUtil.getRoundRectDrawable(rounded, rounded, rounded, rounded,
        0xFFE7EEFF);
    moreTipsLayout.setBackgroundDrawable(moreTipsBackground);
    {
      LayoutParams moreLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
          DimenUtil.dpToPx(22));
      moreLayoutParams.gravity = Gravity.CENTER_VERTICAL;
      moreLayoutParams.rightMargin = DimenUtil.dpToPx(16);
      titleBody.addView(moreTipsLayout, moreLayoutParams);
    }

    TextView moreTips = new TextView(context);
    moreTips.setTextSize(12);
    moreTips.setTypeface(Typeface.DEFAULT_BOLD);
    moreTips.setTextColor(0xFF0D53FF);
    moreTips.setLines(1);
    {
      LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      titleParam.gravity = Gravity.CENTER_VERTICAL;
      moreTipsLayout.addView(moreTips, titleParam);
    }

    ImageView arrowImg = new ImageView(context);
    arrowImg.setImageResource(R.drawable.sk_home_head_navi_more_arrow);
    {
      LayoutParams titleParam = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
      titleParam.gravity = Gravity.CENTER_VERTICAL;
      moreTipsLayout.addView(arrowImg, titleParam);
    }

    RecyclerView naviBodies = new RecyclerView(context);
    {
      LayoutParams recyclerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT);
      recyclerViewParams.topMargin = DimenUtil.dpToPx(14);
      // Leaves 20dp of card below the last grid row.
      recyclerViewParams.bottomMargin = DimenUtil.dpToPx(20);
      addView(naviBodies, recyclerViewParams);
    }
    // Grid that never scrolls on its own; the page around it scrolls instead
    GridLayoutManager layoutManager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL,
        false) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }

      @Override
      public boolean canScrollHorizontally() {
        return false;
      }
    };
    naviBodies.setLayoutManager(layoutManager);

    int d = DimenUtil.dpToPx(8);
    // Gives the whole card an 8dp radius on every corner with an opaque white fill.
    Drawable bg = ResourceUtil.getRoundRectDrawable(d, d, d, d, 0xFFFFFFFF);
    setBackgroundDrawable(bg);
  }

  /**
   * Hands the tapped item to HomePagePresenter.openNaviBody through the cast listener.
   */
  private void onBodyClick(SKHomeNaviConfig.Body item, View body) {
    ((HomePagePresenter) listener).openNaviBody(item);
  }

  public void setListener(NaviActionListener listener) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2")) {
      surgeon.surgeon$dispatch("2", new Object[]{this, listener});
      return;
    }
    // Replaces any earlier listener; passing null clears it.
    this.listener = listener;
  }
}
