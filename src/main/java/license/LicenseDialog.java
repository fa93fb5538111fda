/*
 * Modal consent dialog for a third-party account type: the constructor fills one of two string
 * templates with two names, stacks a title row, the text row and agree/disagree buttons, then
 * calls onThemeChange, which rebuilds the colored spans on every theme change. Button clicks go to
 * a LicenseListener; back presses and outside touches cannot cancel it, so a button is the only
 * way out.
 */
package license;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;

import text.StringHelper;

public class LicenseDialog extends BaseProDialog implements ProDialogClickListener, DialogInterface.OnDismissListener {

    private ThirdPartyAccountEnum mAccountEnum = ThirdPartyAccountEnum.TAOBAO;
    private final LicenseListener mListener;
    private TextView mContentView;
    private String mContentString;
    private String mName1;
    private String mName2;

    public LicenseDialog(ThirdPartyAccountEnum accountEnum, Context context, LicenseListener listener, String name1, String name2) {
        super(context);
        mListener = listener;
        int pdSide = (int) ResourceUtil.convertDipToPixels(getContext(), 30.0f);
        addNewRow().addTitle(ResourceUtil.getString(R.string.bind_license_title));
        mName1 = StringHelper.normalize(name1);
        mName2 = StringHelper.normalize(name2);
        mContentView = new TextView(getContext());
        // LinkMovementMethod makes link spans in the text respond to taps.
        mContentView.setMovementMethod(new LinkMovementMethod());
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value just converted from 14
        // dp.
        mContentView.setTextSize(0, ResourceUtil.convertDipToPixels(getContext(), 14f));
        mContentView.setLineSpacing(0.0F, 1.2f);
        mContentView.setClickable(true);
        // Must be set before onThemeChange at the end of the constructor, which picks the
        // highlight offset from it.
        mAccountEnum = accountEnum;

        // Every account type other than TAOBAO gets the alipay template; the two normalized names
        // fill its format arguments in order.
        mContentString = String.format(ResourceUtil.getString(accountEnum == ThirdPartyAccountEnum.TAOBAO ? R.string.bind_license_content : R.string.bind_license_alipay_content), mName1, mName2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.rightMargin = pdSide;
        lp.leftMargin = pdSide;
        lp.topMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 20f);
        lp.bottomMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 10f);
        addNewRow().addView(mContentView, lp);
        String agreeString = ResourceUtil.getString(R.string.bind_license_agree);
        String notAgreeString = ResourceUtil.getString(R.string.bind_license_disagree);
        addNewRow().addYesNoButton(agreeString, notAgreeString);
        onThemeChange();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnClickListener(this);
        setOnDismissListener(this);
    }

    /**
     * Colors mName1 from the given offset and mName2 at its last occurrence in mContentString;
     * nothing is colored if either name is empty. If both names are equal, the second span still
     * lands on the later copy because lastIndexOf searches from the end.
     */
    private void highLight(SpannableStringBuilder builder, int start_name1) {
        if (TextUtils.isEmpty(mName1) || TextUtils.isEmpty(mName2)) {
            return;
        }
        builder.setSpan(
                new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")), start_name1, start_name1 + mName1.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")), mContentString.lastIndexOf(mName2), mContentString.lastIndexOf(mName2) + mName2.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int buttonType, Object data) {
        // Any button other than YES is reported as onDisagree.
        if (buttonType == ProDialog3.ID_BUTTON_YES) {
            mListener.onAgree();
        } else {
            mListener.onDisagree();
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        ThirdPartyAccountEnum enum_now = mAccountEnum;
        SpannableStringBuilder builder = new SpannableStringBuilder(mContentString);
        // The highlight start is a fixed index into the formatted text, 8 for TAOBAO and 9 for
        // ZHIFUBAO, so it only lines up while the template puts name1 there; other account types
        // get no name highlight.
        if (enum_now == ThirdPartyAccountEnum.TAOBAO) {
            highLight(builder, 8);
        } else if (enum_now == ThirdPartyAccountEnum.ZHIFUBAO) {
            highLight(builder, 9);
        }
        // Grays the last 25 characters, so mContentString must be at least 25 long or setSpan gets
        // a negative start and throws.
        builder.setSpan(
                new ForegroundColorSpan(ResourceUtil.getColor("default_assisttext_gray")), mContentString.length() - 25, mContentString.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContentView.setText(builder, TextView.BufferType.SPANNABLE);
        // This base color applies outside the spans, which keep their own colors.
        mContentView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    public interface LicenseListener {
        void onAgree();
        void onDisagree();
    }
}
