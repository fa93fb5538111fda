/*
 * Builds a consent dialog in code that cannot be cancelled. It shows a bold title, tip text whose
 * agreement keywords are tappable, and a disagree button stacked above an agree button. Button
 * taps go through the click listener classes into onButtonClicked, which dismisses the dialog and
 * reports agree or disagree. Keyword taps also dismiss it and report which agreement was opened.
 * Each report is a call on the listener cast to LicenseController, and it carries the extras map
 * set through setExtras. The window layout adapter stays attached between onStart and onStop.
 */
package app.license;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.license.LicenseContentScrollView;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.DialogWindowLayoutAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import licenseflow.LicenseController;
import util.StringUtils2;
import dimen.DimenUtils;

import java.util.Map;

public abstract class LicenseDialog extends Dialog implements DialogInterface.OnDismissListener {
    public static final int NO_ACTION = 0;
    /**
     * The click handlers cast this to LicenseController, so the instance passed in must implement
     * that type.
     */
    private final ActionListener listener;
    private TextView tipView;
    protected LinearLayout contentLayout;
    private String privacyAgreementKeyword;
    private String softwareAgreementKeyword;
    /**
     * Passed unchanged to every listener callback; it stays null until setExtras is called.
     */
    protected Map<String, String> extras;

    public LicenseDialog(Context context, ActionListener listener) {
        super(context, R.style.dialog_theme);
        this.listener = listener;
        FrameLayout layout = new FrameLayout(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        int currentTheme = ResourceUtil.sCurrentTheme;
        int radius = DimenUtils.dpToPx(20f);
        layout.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, 0, 0, Color.WHITE));
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = DimenUtils.dpToPx(30f);
        layoutParams1.rightMargin = DimenUtils.dpToPx(30f);
        layout.addView(contentLayout, layoutParams1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.setContentView(layout, layoutParams);
        // Both keywords must be loaded before initTipTextView runs, because it searches the tip
        // text for them and each span compares against them when clicked.
        softwareAgreementKeyword = this.getContext().getResources().getString(R.string.license_keyword_software_agreement);
        privacyAgreementKeyword = this.getContext().getResources().getString(R.string.license_keyword_privacy_agreement);

        // The call order fixes the vertical order in contentLayout: title first, then the tip,
        // then the buttons.
        initTopBox();
        initTipTextView();
        initButtonConfirm();

        // With both flags off, back presses and outside touches cannot close the dialog, so it
        // closes only through a button or a keyword span.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        // This replaces the background set earlier with one built from four 24dp radii, so this is
        // the drawable that shows.
        layout.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f),
                DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f), Color.WHITE));
        layoutParams.leftMargin = DimenUtils.dpToPx(30f);
        layoutParams.rightMargin = DimenUtils.dpToPx(30f);

        // Widens the window to full width and centres it; a null window or attributes object
        // leaves the window's layout unchanged.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                getWindow().setAttributes(params);
            }
        }
    }

    private void initTopBox() {
        //title
        TextView title = new TextView(getContext());
        title.setText(R.string.license_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledDimen(20f));
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(0, DimenUtils.dpToPx(30f), 0, 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(title, layoutParams);
    }

    private void initButtonConfirm() {
        // These ids are what the click listeners hand to onButtonClicked, so they alone decide
        // whether a tap counts as agree or disagree.
        int id = DialogCommandTarget.NO_BUTTON_ID;
        int id2 = DialogCommandTarget.YES_BUTTON_ID;

        LinearLayout btnConfirmLayout = new LinearLayout(getContext());
        btnConfirmLayout.setOrientation(LinearLayout.VERTICAL);
        btnConfirmLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView btnNo = new TextView(getContext());
        btnNo.setId(id);
        btnNo.setText(R.string.license_disagree);
        btnNo.setTextColor(0xff999999);
        btnNo.setBackgroundColor(Color.TRANSPARENT);
        btnNo.setTextSize(16);
        btnNo.setGravity(Gravity.CENTER);
        btnNo.setTypeface(Typeface.DEFAULT_BOLD);
        // This cast throws a ClassCastException unless the runtime dialog is a LicenseDialogImpl,
        // which is why that subclass must be what gets constructed.
        btnNo.setOnClickListener(new DisagreeClickListener((LicenseDialogImpl)this));
        btnNo.setPadding(0, 0, 0, DimenUtils.dpToPx(14f));
        LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added first, so the disagree text sits above the full-width agree button.
        btnConfirmLayout.addView(btnNo, layoutParams21);
        TextView btnOk = new TextView(getContext());
        btnOk.setId(id2);
        btnOk.setText(R.string.license_agree);
        btnOk.setTextColor(Color.WHITE);
        int radius = DimenUtils.dpToPx(12f);
        btnOk.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0xFF0D53FF));
        btnOk.setTextSize(16);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setTypeface(Typeface.DEFAULT_BOLD);
        btnOk.setOnClickListener(new AgreeClickListener((LicenseDialogImpl)this));
        int offset = DimenUtils.dpToPx(14f);
        btnOk.setPadding(0, offset, 0, offset);
        btnConfirmLayout.addView(btnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutParams.topMargin = DimenUtils.dpToPx(20f);
        layoutParams.bottomMargin = DimenUtils.dpToPx(30f);
        contentLayout.addView(btnConfirmLayout, layoutParams);
    }

    private void initTipTextView() {
        tipView = new TextView(getContext());
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
        // keywords would not respond to taps.
        tipView.setMovementMethod(new LinkMovementMethod());
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(getContext(), 14f));
        tipView.setLineSpacing(0, 1.2f);
        tipView.setClickable(true);
        tipView.setTextColor(0xFF222222);
        String text = getContext().getString(R.string.license_tip);
        SpannableString spannableString = new SpannableString(text);
        // make every occurrence of each agreement keyword clickable
        int startIndex = 0;
        // Each search resumes at the end of the previous match, so matches never overlap. For the
        // text "Read A and A" with keyword "A", spans cover 5 to 6 and 11 to 12, and then indexOf
        // returns -1 and the loop ends.
        String targetText = softwareAgreementKeyword;
        while (text.indexOf(targetText, startIndex) != -1) {
            int start = text.indexOf(targetText, startIndex);
            int end = startIndex = start + targetText.length();
            AgreementSpan clickSpan = new AgreementSpan(targetText);
            spannableString.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The second keyword search restarts from index 0, so its spans are found independently of
        // the first keyword's.
        startIndex = 0;
        targetText = privacyAgreementKeyword;
        while (text.indexOf(targetText, startIndex) != -1) {
            int start = text.indexOf(targetText, startIndex);
            int end = startIndex = start + targetText.length();
            AgreementSpan clickSpan = new AgreementSpan(targetText);
            spannableString.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipView.setText(spannableString, TextView.BufferType.SPANNABLE);
        // A transparent highlight hides the colour the TextView would otherwise show over a tapped
        // span.
        tipView.setHighlightColor(Color.TRANSPARENT);
        tipView.setPadding(0, DimenUtils.dpToPx(20f), 0, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LicenseContentScrollView scrollView = new LicenseContentScrollView(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(tipView, layoutParams);
        scrollView.addView(layout);
        contentLayout.addView(scrollView);
    }


    /**
     * Each span remembers which keyword it covers; onClick compares that against the two dialog
     * keywords to choose which agreement callback fires.
     */
    private class AgreementSpan extends ClickableSpan {
        private final String keyword;

        public AgreementSpan(String keyWord) {
            this.keyword = keyWord;
        }

        @Override
        public void onClick(View widget) {
            // If both resource strings were equal, the software branch would take every tap. The
            // dismiss is requested before the listener is called, and the dialog's extras field is
            // read at tap time.
            if (StringUtils2.isEqual(softwareAgreementKeyword, keyword)) {
                dismiss();
                if (null != listener) {
                    ((LicenseController) listener).onSoftwareAgreementClick(extras);
                }
            } else if (StringUtils2.isEqual(privacyAgreementKeyword, keyword)) {
                dismiss();
                if (null != listener) {
                    ((LicenseController) listener).onPrivacyAgreementClick(extras);
                }
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // After the default link styling is applied, it is overridden to dark bold text with
            // no underline, so keywords look like emphasized text rather than links.
            super.updateDrawState(ds);
            if (null != ds) {
                ds.setColor(0xFF222222);
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * Any id other than YES_BUTTON_ID, not just NO_BUTTON_ID, counts as disagreement. Both
     * branches dismiss first, and the method returns false in every case.
     */
    public boolean onButtonClicked(int actionId, Map<String, String> extras) {
        if (actionId == DialogCommandTarget.YES_BUTTON_ID) {
            dismiss();
            ((LicenseController) listener).onAgree(extras);
        } else {
            dismiss();
            ((LicenseController) listener).onDisagree(extras);
        }
        return false;
    }

    /**
     * Must be called before the user taps anything for the map to reach the listener, since every
     * callback reads the field at click time.
     */
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * This interface declares no methods; callers must pass an object that is also a
     * LicenseController.
     */
    public interface ActionListener {
    }

    /**
     * The constructor registers the dialog as its own dismiss listener, but this does nothing on
     * dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onStart() {
        // Attach comes after super.onStart and detach comes before super.onStop, so the adapter is
        // attached only while the dialog is started.
        super.onStart();
        DialogWindowLayoutAdapter.attach(this);
    }

    @Override
    protected void onStop() {
        DialogWindowLayoutAdapter.detach(this);
        super.onStop();
    }
}
