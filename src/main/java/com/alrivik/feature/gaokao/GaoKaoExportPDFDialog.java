/*
 * Builds a PDF-export progress dialog whose content is rebuilt from scratch for each state: a
 * looping loading animation with a cancel button, a failure view with a retry button, or a
 * completion view with open-folder and open-file buttons. updateStatus picks the layout, and every
 * layout clears existing rows with removeAllViews, adds a title row with a close icon, then stacks
 * centered rows through addRowWithTopMargin. Button clicks arrive through
 * ExportDialogClickListener at handleDialogClick, which maps the button id to a ShareDialogAction
 * and hands it to the listener, then either dismisses the dialog or, for retry, switches back to
 * the loading layout.
 */
package com.alrivik.feature.gaokao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import viewid.IdGenerator;
import dimen.DimenUtil;

public class GaoKaoExportPDFDialog extends BaseProDialog {

    /**
     * Button ids from IdGenerator; handleDialogClick compares the clicked id against these to
     * choose an action, so each button created in the layouts uses one of them.
     */
    private static final int CANCEL_BUTTON_ID = IdGenerator.generateId();
    private static final int RETRY_BUTTON_ID = IdGenerator.generateId();
    private static final int OPEN_FOLDER_BUTTON_ID = IdGenerator.generateId();
    private static final int OPEN_FILE_BUTTON_ID = IdGenerator.generateId();

    /**
     * Selects which layout updateStatus builds; getStatus returns the lowercase string attached to
     * each constant.
     */
    public enum ShareDialogStatus {
        LOADING("loading"),
        FAILED("failed"),
        COMPLETE("complete");
        private final String status;

        ShareDialogStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * One constant per button branch in handleDialogClick, passed to the listener's onAction;
     * getActionType returns the attached string.
     */
    public enum ShareDialogAction {
        CANCEL("cancel"),
        OPEN_FOLDER("open_folder"),
        OPEN_FILE("open_file"),
        RETRY("retry");
        private final String actionType;

        ShareDialogAction(String actionType) {
            this.actionType = actionType;
        }

        public String getActionType() {
            return actionType;
        }
    }

    /**
     * Declared as the empty ShareDialogListener, but handleDialogClick casts it to
     * GaoKaoExportActionHandler, so the object passed in must implement that type or the first
     * handled click throws ClassCastException.
     */
    private final ShareDialogListener listener;
    /**
     * Points at the status line of the most recent loading layout and is reassigned on each
     * showLoadingView call.
     */
    private TextView statusText;

    /**
     * No rows are added here, so the dialog has content only after updateStatus is called. Turning
     * off cancel on outside touch keeps a stray tap from closing the dialog without the listener
     * hearing CANCEL.
     */
    public GaoKaoExportPDFDialog(@NonNull Context context, @NonNull ShareDialogListener listener) {
        super(context);
        this.listener = listener;
        setDialogBgColor(Color.parseColor("#FFFFFFFF"));
        setCanceledOnTouchOutside(false);
        setOnClickListener(new ExportDialogClickListener(this));
    }

    /**
     * Static so the listener object can call it with the dialog it holds. The listener is notified
     * before the dialog changes, so onAction runs while the dialog is still showing. The close
     * icon and the cancel button share the CANCEL branch; an id matching no branch does nothing,
     * yet true is still returned. Example: RETRY_BUTTON_ID sends RETRY and rebuilds the loading
     * layout without dismissing.
     */
    public static boolean handleDialogClick(GaoKaoExportPDFDialog dialog, ProDialog3 proDialog, int button, Object data) {
        ShareDialogListener listener = dialog.listener;
        if (button == CANCEL_BUTTON_ID || button == ProDialog3.CLOSE_ICON_ID) {
            ((GaoKaoExportActionHandler) listener).onAction(ShareDialogAction.CANCEL);
            dialog.dismiss();
        } else if (button == RETRY_BUTTON_ID) {
            ((GaoKaoExportActionHandler) listener).onAction(ShareDialogAction.RETRY);
            // Retry keeps the dialog open on the loading layout, so a later updateStatus call can
            // report the new result.
            dialog.showLoadingView();
        } else if (button == OPEN_FOLDER_BUTTON_ID) {
            ((GaoKaoExportActionHandler) listener).onAction(ShareDialogAction.OPEN_FOLDER);
            dialog.dismiss();
        } else if (button == OPEN_FILE_BUTTON_ID) {
            ((GaoKaoExportActionHandler) listener).onAction(ShareDialogAction.OPEN_FILE);
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Reached from both updateStatus(LOADING) and the retry branch, so it clears and rebuilds the
     * whole dialog every time.
     */
    private void showLoadingView() {
        // reset
        removeAllViews();
        // addNewRow creates the row that addTitleWithCloseIcon then fills through getCurrentRow.
        addNewRow().addTitleWithCloseIcon("导出为 PDF 文档");
        {
            LottieAnimationView animationView = new LottieAnimationViewEx(getContext());
            animationView.setAnimation("lottie/share/loading/data.json");
            animationView.setImageAssetsFolder("lottie/share/loading/images");
            // Loops without end until the view is discarded by the next removeAllViews, since
            // loading has no fixed length.
            animationView.setRepeatCount(LottieDrawable.INFINITE);
            animationView.playAnimation();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp(36), DimenUtil.dp(36));
            layoutParams.gravity = Gravity.CENTER;
            // A 36dp square animation, centered in a row spaced 53dp below the title.
            addRowWithTopMargin(DimenUtil.dp(53)).addView(animationView, layoutParams);
        }
        {
            statusText = new TextView(getContext());
            statusText.setText(ResourceUtil.getString(R.string.evmeza_saving));
            // COMPLEX_UNIT_PX makes the value from getFontSize be taken as pixels, as in every
            // text view in this dialog.
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f));
            statusText.getPaint().setFakeBoldText(true);
            statusText.setGravity(Gravity.CENTER);
            statusText.setTextColor(Color.parseColor("#FF192338"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addRowWithTopMargin(DimenUtil.dp(15)).addView(statusText, layoutParams);
        }
        {
            TextView hintTextView = new TextView(getContext());
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f));
            hintTextView.setText(ResourceUtil.getString(R.string.evmeza_saving_tips));
            // 30dp side padding keeps the wrapped hint text away from the dialog edges.
            hintTextView.setPadding(DimenUtil.dp(30), 0, DimenUtil.dp(30), 0);
            hintTextView.setGravity(Gravity.CENTER);
            hintTextView.setTextColor(Color.parseColor("#FF5C6678"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addRowWithTopMargin(DimenUtil.dp(10)).addView(hintTextView, layoutParams);
        }
        // An empty 36dp-tall view in its own row gives a fixed gap above the button row.
        View bottomSpacing = new View(getContext());
        addNewRow().addView(
                bottomSpacing,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(36))
        );
        // for cancel button
        DialogButton cancelButton = createButton(AbsProDialog.NO_TEXT, CANCEL_BUTTON_ID);
        // The cancel button carries CANCEL_BUTTON_ID, which handleDialogClick maps to CANCEL
        // followed by dismiss.
        DialogCommandTarget row = addNewRow();
        row.addView(
                cancelButton,
                getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog())
        );
    }

    /**
     * Each known status replaces all content. Statuses are compared with ==, so a null argument
     * matches no branch and leaves the dialog unchanged.
     */
    public void updateStatus(@NonNull ShareDialogStatus status) {
        if (status == ShareDialogStatus.LOADING) {
            showLoadingView();
            return;
        }
        if (status == ShareDialogStatus.FAILED) {
            // Same title, then a 36dp warning icon 70dp down, a bold failure line, a 75dp spacer
            // and a single retry button.
            removeAllViews();
            addNewRow().addTitleWithCloseIcon("导出为 PDF 文档");
            {
                ImageView imageView = new ImageView(getContext());
                Drawable drawable = ResourceUtil.getDrawable("share_save_warning.png", 320);
                imageView.setImageDrawable(drawable);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp(36), DimenUtil.dp(36));
                layoutParams.gravity = Gravity.CENTER;
                addRowWithTopMargin(DimenUtil.dp(70)).addView(imageView, layoutParams);
            }
            {
                TextView statusText = new TextView(getContext());
                statusText.setText(ResourceUtil.getString(R.string.evmeza_save_failed));
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f));
                statusText.getPaint().setFakeBoldText(true);
                statusText.setGravity(Gravity.CENTER);
                statusText.setTextColor(Color.parseColor("#FF192338"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                addRowWithTopMargin(DimenUtil.dp(10)).addView(statusText, layoutParams);
            }
            View bottomSpacing = new View(getContext());
            addNewRow().addView(
                    bottomSpacing,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(75))
            );
            {
                // The retry button carries RETRY_BUTTON_ID, whose branch notifies RETRY and
                // returns to the loading layout.
                DialogButton retryBtn = createButton(ResourceUtil.getString(R.string.webshare_retry), RETRY_BUTTON_ID);
                DialogCommandTarget row = addNewRow();
                row.addView(
                        retryBtn,
                        getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog())
                );
            }
            return;
        }
        if (status == ShareDialogStatus.COMPLETE) {
            removeAllViews();
            addNewRow().addTitleWithCloseIcon("导出为 PDF 文档");
            {
                ImageView imageView = new ImageView(getContext());
                Drawable drawable = ResourceUtil.getDrawable("share_gaokao_pdf_save_tips.png", 320);
                imageView.setImageDrawable(drawable);
                // Full row width minus 30dp on each side, fixed at 152dp tall.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(152));
                layoutParams.rightMargin = DimenUtil.dp(30);
                layoutParams.leftMargin = DimenUtil.dp(30);
                addRowWithTopMargin(DimenUtil.dp(14)).addView(imageView, layoutParams);
            }
            {
                TextView hintTextView = new TextView(getContext());
                hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f));
                hintTextView.setPadding(DimenUtil.dp(30), 0, DimenUtil.dp(30), 0);
                hintTextView.setGravity(Gravity.CENTER);
                hintTextView.setText(ResourceUtil.getString(R.string.evmeza_saved_tips));
                hintTextView.setTextColor(Color.parseColor("#FF5C6678"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addRowWithTopMargin(DimenUtil.dp(15)).addView(hintTextView, layoutParams);
            }
            View bottomSpacing = new View(getContext());
            addNewRow().addView(
                    bottomSpacing,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(36))
            );

            // createButton applies its default background first; the setBackgroundColors calls
            // below run afterwards and override it on both buttons.
            DialogButton openFolderBtn = createButton(
                    ResourceUtil.getString(R.string.evmeza_goto_category),
                    OPEN_FOLDER_BUTTON_ID
            );
            DialogButton openFileBtn = createButton(
                    ResourceUtil.getString(R.string.evmeza_open_file),
                    OPEN_FILE_BUTTON_ID
            );
            openFileBtn.setTextColor(Color.parseColor("#FF0D53FF"));
            int openFileBtnColor = Color.parseColor("#0F0D53FF");
            openFileBtn.setBackgroundColors(openFileBtnColor, openFileBtnColor);

            int cancelBtnColor = Color.parseColor("#FFF8F8FA");
            openFolderBtn.setTextColor(Color.parseColor("#FF222222"));
            openFolderBtn.setBackgroundColors(cancelBtnColor, cancelBtnColor);

            // Both buttons share one row; their first two margin arguments mirror each other, 20/4
            // and 4/20 dp, so the pair sits symmetrically.
            DialogCommandTarget row = addNewRow();
            row.addView(
                    openFolderBtn,
                    getButtonLayoutParams(DimenUtil.dp(20), DimenUtil.dp(4), DimenUtil.dp(14), DimenUtil.dp(22))
            ).addView(
                    openFileBtn,
                    getButtonLayoutParams(DimenUtil.dp(4), DimenUtil.dp(20), DimenUtil.dp(14), DimenUtil.dp(22))
            );
            return;
        }
    }

    /**
     * Overrides the base title row so the title and a close icon sit in one RelativeLayout: the
     * title aligned left with 30dp top padding, the 24dp icon aligned right with 20dp top and
     * right margins. Returns this so calls can be chained.
     */
    @Override
    public ProDialog3 addTitleWithCloseIcon(CharSequence text) {
        RelativeLayout relativeLayout = new RelativeLayout(mContext);

        TextView titleText = new TextView(mContext);
        titleText.setId(ProDialog3.TITLE_ID);
        titleText.setText(text);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(20));
        titleText.getPaint().setFakeBoldText(true);
        titleText.setPadding(getTitleLeftPadding(), DimenUtil.dp(30),
                DimenUtil.dp(30), DimenUtil.dp(0));
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(titleText, layoutParams);

        ImageView icon = new ImageView(mContext);
        // CLOSE_ICON_ID is the id that handleDialogClick treats the same as the cancel button.
        icon.setId(ProDialog3.CLOSE_ICON_ID);
        // The dialog itself is the icon's click listener.
        icon.setOnClickListener(this);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                DimenUtil.dp(24), DimenUtil.dp(24));
        icon.setLayoutParams(imageLayoutParams);
        Drawable closeBitmap = ResourceUtil.getDrawable("common_dialog_close.png", "black_constant");
        icon.setImageDrawable(closeBitmap);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayoutParams.topMargin = DimenUtil.dp(20);
        imageLayoutParams.rightMargin = DimenUtil.dp(20);
        relativeLayout.addView(icon, imageLayoutParams);

        titleText.setTextColor(Color.parseColor("#FF222222"));
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added to the current row, which in every call shown here is the row addNewRow has just
        // created.
        getCurrentRow().addView(relativeLayout, relativeLayoutParams);
        return this;
    }

    /**
     * Every button in this dialog comes through here, so each gets the share_file_dialog_btn_bg
     * color for both background arguments; callers may override it afterwards.
     */
    @Override
    protected DialogButton createButton(CharSequence text, int id) {
        DialogButton dialogButton = super.createButton(text, id);
        int unPressColor = ResourceUtil.getColor("share_file_dialog_btn_bg");
        dialogButton.setBackgroundColors(unPressColor, unPressColor);
        return dialogButton;
    }

    /**
     * Creates a full-width, wrap-height row with centered content and the given top margin, so
     * spacing between elements is set per row. Example: addRowWithTopMargin(DimenUtil.dp(15))
     * places the loading status text 15dp below the animation.
     */
    public ProDialog3 addRowWithTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return (ProDialog3) addNewRow(Gravity.CENTER, params);
    }

    /**
     * Has no methods; handleDialogClick reaches the listener only through a cast to
     * GaoKaoExportActionHandler.
     */
    public interface ShareDialogListener {

    }

}
