/*
 * Builds a login prompt for HTTP authentication, adding each part as its own row in this order: a
 * bold title, a message naming the host, a username field, a password field and a Yes/No button
 * row.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.uc.webview.export.HttpAuthHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

// http auth验证框
public class HttpAuthDialog extends BaseProDialog {
    public HttpAuthDialog(Context context, HttpAuthHandler callback, String host, String realm) {
        super(context);
        LinearLayout.LayoutParams params;
        
		// Both values are resource dimensions in pixels. The vertical one becomes the title's top
		// padding and the horizontal one its side margins.
		int titleMarginVertical = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
		int titleMarginHorizontal = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(titleMarginHorizontal, 0, titleMarginHorizontal, 0);
		String dialogTitle = ResourceUtil.getString(R.string.net_http_auth_title);
		ATTextView titleText = new ATTextView(getContext());
		titleText.setText(dialogTitle);
		// Fake bold thickens the strokes of the regular face instead of switching the typeface.
		titleText.getPaint().setFakeBoldText(true);
		// COMPLEX_UNIT_PX, because getDimension already returns pixels and a scaled unit would
		// scale the size a second time.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.common_dialog_text_size));
		titleText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
		titleText.setPadding(0, titleMarginVertical, 0, 0);
		DialogCommandTarget titleLine = addNewRow();
		titleLine.addView(titleText, params);
		
		// A new params object, since the title row still holds the previous one.
		params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(titleMarginHorizontal, 0, titleMarginHorizontal, 0);
        DialogCommandTarget messageLine = addNewRow();
        // The host is put directly in front of the tips string, with no separator.
        messageLine.addMessage(host
                + ResourceUtil.getString(R.string.auth_request_tips), params);

        DialogCommandTarget userInputLine1 = addNewRow();
        // The username and password fields each get their own input id, by which the field is
        // addressed.
        userInputLine1.addEditText(DialogCommandTarget.USERNAME_INPUT_ID,
                ResourceUtil.getString(R.string.net_http_auth_user), true);

        // The password row spans the full width, keeps the same side margins and adds a bottom
        // margin above the button row.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left),
        		0,
        		(int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left),
        		(int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_bottom));
        params.gravity = Gravity.CENTER_VERTICAL;
        DialogCommandTarget userInputLine2 = addNewRow();
        userInputLine2.addEditText(DialogCommandTarget.PASSWORD_INPUT_ID,
        		ResourceUtil.getString(R.string.net_http_auth_pswd), true, params);

        DialogCommandTarget buttonLine = addNewRow();
        buttonLine.addYesNoButton();
        
    }
}
