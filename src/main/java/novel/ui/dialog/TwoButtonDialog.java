/*
 * Shows a rounded card with a title line, a second message line, and two equal buttons under a
 * thin divider. setMessage splits one string across the two single-line text views by how many
 * characters fit the screen width, and moves the title down when everything fits on the first
 * line. Both buttons send clicks through onClick to the inherited listener along with the
 * dismissOnClick flag. onThemeChange sets all colours and the card background.
 */
package novel.ui.dialog;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;

import basedialog.BaseDialog;
import device.ScreenInfo;
import quark.novel.util.ThemeDrawables;

/**
 * 有顶有底对话框，多行对话框
 * 对话框的文字控件都是{@link TextView} 
 */
public class TwoButtonDialog extends BaseDialog implements View.OnClickListener {
	private TextView titleView;
	private TextView messageView;
	private TextView positiveButton;
	private TextView negativeButton;
	private RelativeLayout container;
	private View divider;//分隔线
	/**
	 * Passed to the listener with every click; the constructor sets it to true and nothing here
	 * changes it.
	 */
	private boolean dismissOnClick;

	public TwoButtonDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
				
		dismissOnClick = true;
		
		// Screen width minus a 24-margin on each side, matching the container's side margins, so
		// the button row spans the card.
		int dialogWidth = ScreenInfo.displayMetrics.widthPixels - (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_24) * 2;
		LinearLayout contentView = (LinearLayout)super.contentLayout;
		contentView.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
			(int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_dialog_container_height));
		containerParams.gravity = Gravity.CENTER;
		container = new RelativeLayout(getContext());
        containerParams.leftMargin = containerParams.rightMargin = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_24);
		contentView.addView(container, containerParams);
		
		LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setId(1);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
        		dialogWidth, (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_dialog_btn_height));
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(buttonLayout, buttonLayoutParams);
        
        //按钮上方的分隔线
        divider = new View(getContext());
        // The divider is half a dp high; ALIGN_PARENT_BOTTOM plus a bottom margin equal to the
        // button height places it directly on top of the button row.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeDrawables.dpToPx(0.5f));
        dividerParams.leftMargin = dividerParams.rightMargin = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_16);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividerParams.bottomMargin = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_dialog_btn_height);
        container.addView(divider, dividerParams);
        
        // Width 0 with weight 1, shared by both buttons, gives each of them half of the row; the
        // negative button is added first, so it sits on the left.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        buttonParams.weight = 1;
        negativeButton = new TextView(getContext());
        // Ids 1002 and 1001 let the listener tell the negative and positive buttons apart from the
        // view it receives.
        negativeButton.setId(1002);
        negativeButton.setOnClickListener(this);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		ThemeDrawables.getThemeFloat(R.dimen.novel_common_text_size_18));
        buttonLayout.addView(negativeButton, buttonParams);
		
        positiveButton = new TextView(getContext());
        positiveButton.setId(1001);
        positiveButton.setOnClickListener(this);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		ThemeDrawables.getThemeFloat(R.dimen.novel_common_text_size_18));
        buttonLayout.addView(positiveButton, buttonParams);
        
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(getContext());
        // Id 2 is what the message view's BELOW rule refers to.
        titleView.setId(2);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		ThemeDrawables.getThemeFloat(R.dimen.novel_common_text_size_16));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TruncateAt.END);
        titleLayoutParams.leftMargin = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_24);
        // This top margin holds only until setMessage replaces it with 48dp or 36dp.
        titleLayoutParams.topMargin = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_40);
        titleLayoutParams.rightMargin = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_24);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        container.addView(titleView, titleLayoutParams);
        
        RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageView = new TextView(getContext());
        messageView.setSingleLine(true);
        messageView.setEllipsize(TruncateAt.END);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		ThemeDrawables.getThemeFloat(R.dimen.novel_common_text_size_16));
        messageLayoutParams.leftMargin = messageLayoutParams.rightMargin = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_24);
        messageLayoutParams.topMargin = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_2);
        messageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageLayoutParams.addRule(RelativeLayout.BELOW, 2);
        container.addView(messageView, messageLayoutParams);
	}
	
	@Override
	public void onClick(View v) {
		if(listener != null) {
			listener.onClick(v, dismissOnClick);
		}
	}
	
	@Override
	public void onThemeChange() {
		
		// The content layout is made transparent so that only the rounded container shows as the
		// card.
		super.contentLayout.setBackgroundColor(ThemeDrawables.getThemeColor
				("novel_transparent"));
        
        // The card background uses the same 6dp radius on all four corners.
        int cornerRadius = ThemeDrawables.dpToPx(6f);
        
        container.setBackgroundDrawable(ThemeDrawables.createRoundRect(cornerRadius, cornerRadius, 
        		cornerRadius, cornerRadius, ThemeDrawables.getThemeColor("novel_common_dialog_bg_color")));
        
        titleView.setTextColor(ThemeDrawables.getThemeColor("novel_common_dialog_text_color"));
        messageView.setTextColor(ThemeDrawables.getThemeColor("novel_common_dialog_text_color"));
        positiveButton.setTextColor(ThemeDrawables.getThemeColor("novel_common_dialog_positive_button_color"));
        negativeButton.setTextColor(ThemeDrawables.getThemeColor("novel_common_dialog_negative_button_color"));
        //设置分隔线颜色
        divider.setBackgroundColor(ThemeDrawables.getThemeColor("novel_common_dialog_line_color"));
	}
	
	/**
	 * 设置按钮中的文字
	 * @param text
	 */
	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}
	
	/**
	 * 设置按钮中的文字
	 * @param text
	 */
	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	/**
	 * 设置主内容
	 * @param text
	 */

	public void setMessage(String text) {
		// Estimates characters per line as the usable width divided by the text size in pixels,
		// treating each character as about one text size wide; for example, (1080 - 140) / 47 =
		// 20.
		int textSize = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_common_text_size_16);
		int screenWidth = ScreenInfo.displayMetrics.widthPixels;
		int padding = (int)ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_35) * 2;//两侧margin加总

		int maxCount =  (screenWidth - padding) / textSize;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();

		// Text shorter than the estimate goes entirely into the title, leaves the message empty
		// and lowers the title to 48dp; for example, a 12-character text with a limit of 20 is cut
		// at 12.
		if (maxCount > text.length()){
			maxCount = text.length();
			lp.topMargin = ThemeDrawables.dpToPx(48);
		} else {
			// Text equal to or longer than the estimate keeps a 36dp top margin; with a limit of
			// 20, a 30-character text puts 20 characters in the title and 10 in the message, and a
			// 20-character text leaves the message empty.
			lp.topMargin = ThemeDrawables.dpToPx(36);

		}

		// text must not be null; the message line is single-line and ellipsized, so anything
		// beyond its width ends in an ellipsis.
		String firstMsg = text.substring(0, maxCount);
		String secondMsg = text.substring(maxCount, text.length());
		titleView.setText(firstMsg);
		messageView.setText(secondMsg);
	}
}
