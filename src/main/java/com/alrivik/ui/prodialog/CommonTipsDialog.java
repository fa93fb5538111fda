/*
 * Builds a tips dialog from an empty title row, an inflated content layout and an optional Yes/No
 * button row. Setters then change the title, the tip text, links and the button labels. The tip
 * view and the background layout come from the inflated layout; the title view comes from the base
 * class once the title row is added.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class CommonTipsDialog extends BaseProDialog {
	private LinearLayout backgroundLayout;
	private ATTextView tipsText = null;
	private TextView titleText = null;

	public CommonTipsDialog(Context context, boolean switchButtonPosition, boolean noButton) {
		super(context);
		DialogCommandTarget row0 = addNewRow();
		// The title starts empty; getTitle then returns that view, so setTitleText and
		// setTitleColor can change it later.
		row0.addTitle("");
		titleText = getTitle();

		getCurrentRow();
		LayoutInflater inflater = getLayoutInflater();
		View content = inflater.inflate(R.layout.common_dialog, null);
		tipsText = content.findViewById(R.id.bm_tv_tips);
		backgroundLayout = content.findViewById(R.id.bm_ll_bg);

		DialogCommandTarget contentRow = addNewRow();
		contentRow.addView(content);

		// noButton leaves out the button row, so setButtonTexts checks both buttons for null;
		// switchButtonPosition puts No before Yes.
		if (!noButton) {
			if (switchButtonPosition) {
				DialogCommandTarget buttonRow = addNewRow();
				buttonRow.addNoYesButton();
			} else {
				DialogCommandTarget buttonRow = addNewRow();
				buttonRow.addYesNoButton();
			}
		}

		// Runs after tipsText is assigned, because the override sets its color.
		onThemeChange();
	}

	public void setTipsText(CharSequence text) {
		tipsText.setText(text);
		tipsText.setVisibility(View.VISIBLE);
	}

	public void setTitleText(CharSequence text) {
		titleText.setText(text);
	}

	public void setTitleColor(int color) {
		titleText.setTextColor(color);
	}

	public void setTipsBold() {
		tipsText.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public void setButtonTexts(String yesText, String noText) {
		TextView text1 = getYesButton();
		if (text1 != null) {
			text1.setText(yesText);
		}
		text1 = getNoButton();
		if (text1 != null) {
			text1.setText(noText);
		}
	}

	@Override
	public void onThemeChange() {
		super.onThemeChange();
		tipsText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
	}

	public LinearLayout getBackgroundLayout() {
		return this.backgroundLayout;
	}

	/**
	 * The link movement method makes clickable spans respond to taps, and the highlight color
	 * paints a link while it is pressed.
	 */
	public void setLinkText(CharSequence text, TextView.BufferType type, int color) {
		tipsText.setText(text, type);
		tipsText.setHighlightColor(color);
		tipsText.setMovementMethod(new LinkMovementMethod());
		tipsText.setVisibility(View.VISIBLE);
	}

	public void setTipsMaxLines(int maxLines) {
		tipsText.setMaxLines(maxLines);
	}
}
