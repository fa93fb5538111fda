/*
 * Builds a dialog with a title, a count and a hint shown side by side in one row, a single centred
 * content line below them, and one button whose clicks go to the dialog's listener. setCount,
 * setContent and setTitles each replace only their own text. onThemeChange applies the colours.
 */
package novel.ui.dialog;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;

import actiondialog.ActionDialog;

public class ManualScanDialog extends ActionDialog {
	private TextView countView;
	private TextView titleView;
	private TextView hintView;
	private TextView contentView;

	public ManualScanDialog(Context context) {
		super(context);
		
		// LinearLayout defaults to horizontal, so the title, count and hint read as one line of
		// text.
		LinearLayout textContainer = new LinearLayout(dialogContext);
		titleView = new TextView(dialogContext);
		titleView.setText(themeResources.getString(R.string.novel_manual_scan_panel_title1));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeResources.getDimension(R.dimen.novel_common_text_size_16));
		textContainer.addView(titleView);
		countView = new TextView(dialogContext);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeResources.getDimension(R.dimen.novel_common_text_size_16));
		textContainer.addView(countView);
		hintView = new TextView(dialogContext);
		hintView.setText(themeResources.getString(R.string.novel_manual_scan_panel_title2));
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeResources.getDimension(R.dimen.novel_common_text_size_16));
		textContainer.addView(hintView);
		
		// The unformatted string set here is replaced at the end of the constructor by the same
		// string formatted with 0.
		contentView = new TextView(dialogContext);
		contentView.setText(themeResources.getString(R.string.novel_manual_import_panel_content));
		contentView.setGravity(Gravity.CENTER);
		contentView.setEllipsize(TruncateAt.END);
		contentView.setSingleLine();
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeResources.getDimension(R.dimen.novel_common_text_size_14));
		
		// Only the text row gets these params, which centre it and leave a gap above the content
		// line; the content view is added with default params.
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.bottomMargin = 
				(int)themeResources.getDimension(R.dimen.novel_panel_text_padding_12);
		super.rootView.addView(textContainer, params);
		super.rootView.addView(contentView);
		
		// The button's listener hands each click to this dialog's listener with null as the second
		// argument.
		super.setButton(themeResources.getString(R.string.novel_manual_import_panel_button), 
				new ManualImportClickListener(this));
		// 导入0本
		contentView.setText(String.format(themeResources.getString(R.string.novel_manual_import_panel_content), String.valueOf(0)));
	}
	
	public void setCount(int count) {
		// Only the count view changes; the content line keeps whatever text it already had.
		countView.setText(String.valueOf(count));
	}
	
	@Override
	public void onThemeChange() {
		super.onThemeChange();
		titleView.setTextColor(themeResources.getColor("novel_common_black_87%"));
		countView.setTextColor(themeResources.getColor("novel_scan_count_text"));
		hintView.setTextColor(themeResources.getColor("novel_common_black_87%"));
		contentView.setTextColor(themeResources.getColor("novel_common_black_74%"));
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	/**
	 * Replaces the words before and after the count and leaves the count itself untouched.
	 */
	public void setTitles(String title1, String title2){
		titleView.setText(title1);
		hintView.setText(title2);
	}
}
