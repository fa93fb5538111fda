/*
 * Builds a bottom sheet of game actions over a translucent dark scrim: a 180dp rounded panel with
 * a row of three items, a divider and a cancel button. The panel's bottom margin is the negative
 * of its height, so as built it sits just below the view's bottom edge. Every click, whether on an
 * item, the cancel button or the scrim, goes through onClick and is forwarded to the listener.
 * onClick casts that listener to MiniProgramWindow, so it must be one and must be set before any
 * click.
 */
package com.uc.miniprogram.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import service.Services;
import service.ThemeService;
import util.UiUtils;

public class MoreMenuPanelView extends FrameLayout implements View.OnClickListener {

	private FrameLayout panelContainer;

	private OnMoreMenuClickListener menuListener;

	/**
	 * Height of both the outer container and the inner column, and the size of the negative bottom
	 * margin.
	 */
	private int menuHeight;

	private InfoItemView shareItem;

	private InfoItemView refreshItem;

	private InfoItemView aboutItem;

	private TextView cancelButton;

	private LinearLayout itemRow;
	private LinearLayout menuContainer;

	public MoreMenuPanelView(Context context) {
		super(context);
		menuHeight = UiUtils.dpToPx(180);
		final int radius = UiUtils.dpToPx(14);
		// ARGB black at about 30% alpha, dimming the game behind the sheet.
		setBackgroundColor(Color.parseColor("#4C000000"));
		// Clicks that no child handles, such as on the scrim, reach the last branch of onClick and
		// cancel.
		setOnClickListener(this);
		panelContainer = new FrameLayout(getContext());
		final FrameLayout.LayoutParams panelContainerLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, menuHeight);
		panelContainerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		panelContainerLp.bottomMargin = -menuHeight;
		addView(panelContainer, panelContainerLp);

		menuContainer = new LinearLayout(getContext());
		menuContainer.setOrientation(LinearLayout.VERTICAL);

		int bg = Services.get(ThemeService.class).getBackgroundColor();
		// The same theme color is passed for all three color arguments, with a 14dp corner radius.
		final Drawable background = UiUtils.createRoundedDrawable(bg, bg, bg, radius);
		menuContainer.setBackgroundDrawable(background);
		final FrameLayout.LayoutParams menuContainerLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, menuHeight);
		menuContainerLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		panelContainer.addView(menuContainer, menuContainerLp);

		// The 112dp item row, 1dp divider and 60dp button fill 173dp of the 180dp column.
		final int itemHeight = UiUtils.dpToPx(112);
		itemRow = new LinearLayout(getContext());
		menuContainer.addView(itemRow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		// createInfoItem appends to itemRow, so the row must exist first; items appear in this
		// call order.
		shareItem = createInfoItem("分享");
		refreshItem = createInfoItem("刷新游戏");
		aboutItem = createInfoItem("关于");

		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(1));
		dividerLp.gravity = Gravity.CENTER_HORIZONTAL;
		dividerLp.leftMargin = dividerLp.rightMargin = UiUtils.dpToPx(18);
		View divider = new View(getContext());
		divider.setBackgroundColor(Services.get(ThemeService.class).getDividerColor());
		menuContainer.addView(divider, dividerLp);


		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(60));
		buttonLp.gravity = Gravity.CENTER_HORIZONTAL;
		TextView button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		// The size is in pixels converted from dp, so the text does not follow the user's font
		// scale.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPx(18));
		button.setMaxLines(1);
		button.setSingleLine();
		button.setText("取消");
		button.setTextColor(Services.get(ThemeService.class).getTextColor());

		button.setOnClickListener(this);
		menuContainer.addView(button, buttonLp);
		// Kept so onClick can recognize the button by identity.
		cancelButton = button;
	}

	private InfoItemView createInfoItem(String text) {

		LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on all three wrap-content items splits the row's leftover width equally among
		// them.
		itemLp.weight = 1;
		itemLp.gravity = Gravity.CENTER;
		InfoItemView view = new InfoItemView(getContext(), text);
		view.setOnClickListener(this);
		itemRow.addView(view, itemLp);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Views are matched by identity, and any unmatched view, such as the scrim, cancels just
		// like the cancel button.
		if (view == shareItem) {
			((MiniProgramWindow) menuListener).shareGame();
		} else if (view == refreshItem) {
			((MiniProgramWindow) menuListener).reloadGame();
		} else if (view == cancelButton) {
			((MiniProgramWindow) menuListener).cancel();
		} else if (view == aboutItem) {
			((MiniProgramWindow) menuListener).openAbout();
		} else {
			((MiniProgramWindow) menuListener).cancel();
		}
	}

	/**
	 * Must be called with a MiniProgramWindow before any click reaches onClick.
	 */
	public void setOnMoreMenuClickListener(OnMoreMenuClickListener listener) {
		this.menuListener = listener;
	}

	/**
	 * Declares no methods; onClick reaches implementers through a MiniProgramWindow cast.
	 */
	public interface OnMoreMenuClickListener {
	}

	private class InfoItemView extends LinearLayout {

		View iconView;

		InfoItemView(Context context, String text) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);

			int iconSize = UiUtils.dpToPx(44);
			iconView = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
			addView(iconView, lp);

			TextView t = new TextView(getContext());
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPx(10));
			t.setTextColor(Services.get(ThemeService.class).getTextColor());
			t.setMaxLines(1);
			t.setGravity(Gravity.CENTER);
			t.setSingleLine();

			t.setText(text);
			LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleLp.topMargin = UiUtils.dpToPx(2);
			addView(t, titleLp);
		}
	}

}
