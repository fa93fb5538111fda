/*
 * Builds the fast download notice dialogs. showDialog assembles a notice from BaseProDialog rows:
 * a gradient header, a message, a preselected "don't show again" check box and one OK button. It
 * records an exposure stat and keeps a weak reference, so the next call first dismisses a notice
 * that is still showing. onDialogButtonClick runs the download callback on OK and records a click
 * stat. The four-argument constructor builds a separate task dialog with a save path, an upgrade
 * link for non-members and a close/retry row that rebuildButtons lays out and onButtonClick
 * handles.
 */
package lordera.dialog;

import static dimens.DimenUtils.dpToPx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.webwindow.WebSearchHelper;
import com.alrivik.main.ScreenOrientationHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.DialogStateListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextCheckBox;
import com.ucweb.common.util.network.URLUtil;

import dimens.DimenUtils;
import params.JsonParamWrapper;
import videotask.VideoCacheTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LordeRaDialog extends BaseProDialog {
    /**
     * Setting key for the opt-out flag. showDialog reads it, and saveDontShowAgain only ever
     * writes true, so nothing in this class turns the notice back on.
     */
    private static final String LORDERA_NO_NOTICE = "585109DFBC4BDACC6065ACF6AF723DA3";

    /**
     * showDialog sets this to true and setDontShowAgain changes it. It is read on dismiss and for
     * the click stat.
     */
    private boolean dontShowAgain;
    /**
     * Generated once when the class loads, so the OK button of every notice shares this id, and
     * onDialogButtonClick compares against it.
     */
    public static final int okButtonId = idgen.ViewIdGenerator.generateId();

    /**
     * Held weakly so a finished dialog is not kept alive here. showDialog uses it to keep at most
     * one of its notices on screen.
     */
    private static WeakReference<LordeRaDialog> sInstanceRef;

    /**
     * msg is treated as the download URL in the stats. onLordeRaClick must be non-null,
     * because it runs either on OK or at once when opted out.
     */
    public static void showDialog(Context context, String fileName, String originUrl, String msg, boolean isSuccess, Runnable onLordeRaClick) {

        // The user opted out of the notice: start the download right away
        if (SettingFlags.getBoolean(LORDERA_NO_NOTICE, false)) {
            onLordeRaClick.run();
            return;
        }
        // Dismissing the previous notice runs its dismiss listener, so its check box choice is
        // saved before the new dialog is built.
        if (sInstanceRef != null) {
            LordeRaDialog currentInstance = sInstanceRef.get();
            if (currentInstance != null && currentInstance.isShowing()) {
                currentInstance.dismiss();
            }
            sInstanceRef = null;
        }
        LordeRaDialog dialog = new LordeRaDialog(context);
        // Preselected, so unless the user unticks the box, any dismissal of this dialog turns the
        // notice off for later calls.
        dialog.dontShowAgain = true;

        if (ScreenOrientationHelper.isLandscape()) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
        }
        dialog.setRootBackgroundColor(Color.TRANSPARENT);
        int corner = (int) ResourceUtil.getDimen(R.dimen.mainmenu_bg_radius);
        // In portrait the bottom corner radius is 0, so only the top corners are rounded. In
        // landscape all four are rounded.
        int bottom = ScreenOrientationHelper.isLandscape() ? corner : 0;
        int color = ResourceUtil.getColor("default_panel_white");
        ShapeDrawable background =
                ResourceUtil.createRoundRectDrawable(
                        corner, corner, bottom, bottom, color);
        dialog.mRootParentContainer.setBackground(background);
        FrameLayout headerLayout = new FrameLayout(dialog.mContext);
        // The header spans the full dialog width at 104dp and is inserted at index 0, above every
        // row added later.
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(dialog.getDialogWidth(),
                dpToPx(104));
        dialog.mRootParentContainer.addView(headerLayout, 0, headerParams);
        GradientDrawable headerDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                ResourceUtil.isDarkMode() ? new int[]{0xFFFDFAF3, 0xFFFFF7CC, 0xFFF7EFD9} : new int[]{0xFFFCFCFA, 0xFFFFF3DB, 0xFFFFFEFB});
        final int headerRadius = corner;
        // Radii come in x/y pairs clockwise from top-left. The first four values round the two top
        // corners and the zeros keep the bottom square, matching the panel.
        headerDrawable
                .setCornerRadii(new float[]{headerRadius, headerRadius, headerRadius, headerRadius, 0, 0, 0, 0});
        headerLayout.setBackground(headerDrawable);
        // The foreground fades from top to bottom, from the panel color passed through adjustAlpha
        // with 0 to the full panel color. This blends the lower edge of the header into the panel.
        GradientDrawable headerForeground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ResourceUtil.adjustAlpha(color, 0),
                        color});
        headerForeground.setCornerRadii(
                new float[]{headerRadius, headerRadius, headerRadius, headerRadius, 0, 0, 0, 0});
        headerLayout.setForeground(headerForeground);
        TextView headerTitle = new TextView(dialog.getContext());
        headerTitle.setSingleLine();
        headerTitle.setText("高速下载");
        headerTitle.getPaint().setFakeBoldText(true);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(20));
        headerTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets explicit
        // bounds: 36x20dp for the default icon and 46x20dp for the VIP icon.
        Drawable headerDrawableRight = ResourceUtil.getDrawable("cloud_alvania_dialog_header_right_icon.png");
        headerDrawableRight.setBounds(0, 0, dpToPx(36), dpToPx(20));
        if (MemberModel.getInstance().isVip()) {
            headerDrawableRight = ResourceUtil.getDrawable("cloud_fast_download_dialog_header_icon.png");
            headerDrawableRight.setBounds(0, 0, dpToPx(46), dpToPx(20));
        }
        headerTitle.setCompoundDrawablePadding(dpToPx(10));
        headerTitle.setCompoundDrawables(null, null, headerDrawableRight, null);
        LinearLayout.LayoutParams textViewLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.weight = 1.0f;
        textViewLayoutParams.leftMargin = dialog.getButtonMarginWithDialog();
        textViewLayoutParams.rightMargin = dialog.getButtonMarginWithDialog();
        LinearLayout.LayoutParams rowParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title row gets 30dp of space above it and 20dp below.
        rowParam2.topMargin = dpToPx(30);
        rowParam2.bottomMargin = dpToPx(20);
        dialog.addNewRow(Gravity.CENTER_VERTICAL, rowParam2)
                .addView(headerTitle, textViewLayoutParams);


        TextView contentTextView = new TextView(dialog.getContext());
        contentTextView.setText(
                isSuccess ? "文件已云收藏至网盘，并发起了高速下载" : "文件已云收藏至网盘，并使用高速通道重新下载");
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f));
        contentTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.weight = 1.0f;
        param.leftMargin = dialog.getButtonMarginWithDialog();
        param.rightMargin = dialog.getButtonMarginWithDialog();
        dialog.addNewRow(Gravity.CENTER_VERTICAL,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                .addView(contentTextView, param);

        TextCheckBox checkBox = new TextCheckBox(dialog.getContext(), null);
        checkBox.setTextDesc("下次不再提示");
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f));
        checkBox.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        // The box starts in the preselected true state of dontShowAgain.
        checkBox.setSelected(dialog.dontShowAgain);
        checkBox.setOnSelectClick(new NoNoticeCheckListener(dialog));
        LinearLayout.LayoutParams checkboxLp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkboxLp.weight = 1f;
        checkboxLp.leftMargin = dialog.getButtonMarginWithDialog();
        checkboxLp.rightMargin = dialog.getButtonMarginWithDialog();
        LinearLayout.LayoutParams checkboxRowLp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkboxRowLp.topMargin = dpToPx(20);
        checkboxRowLp.bottomMargin = dpToPx(20);
        dialog.addNewRow(Gravity.CENTER_VERTICAL, checkboxRowLp).addView(checkBox, checkboxLp);

        FrameLayout okButton = new FrameLayout(dialog.getContext());
        // onDialogButtonClick matches clicks on this id. The click itself goes to the dialog as
        // listener.
        okButton.setId(okButtonId);
        okButton.setOnClickListener(dialog);
        okButton.setMinimumHeight((int) ResourceUtil.getDimen(R.dimen.dialog_button_height));
        GradientDrawable cancelBd = new GradientDrawable();
        cancelBd.setCornerRadius(dpToPx(12));
        cancelBd.setColor(Color.parseColor(ResourceUtil.isNightMode() ? "#FF09071B" : "#FFE9EBFF"));
        okButton.setBackground(cancelBd);
        TextView textView2 = new TextView(dialog.getContext());
        textView2.setSingleLine();
        textView2.setText("我知道了");
        textView2.getPaint().setFakeBoldText(true);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
        okButton.addView(textView2, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView2.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        // The button sits in a parent frame with a margin of this padding on its left, top and
        // right. The row height adds the padding, and the side and top margins subtract it, so the
        // button's edges line up with the other rows. For example, with a padding of 15px on a 3x
        // screen and a 60px dialog margin, the frame margin is 45px, and the inner 15px brings the
        // button back to 60px.
        int padding = DimenUtils.dpToPx(5);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) ResourceUtil.getDimen(R.dimen.dialog_button_height) + padding);
        param2.weight = 1.0f;
        param2.leftMargin = dialog.getButtonMarginWithDialog() - padding;
        param2.rightMargin = dialog.getButtonMarginWithDialog() - padding;
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParam.topMargin = (int) ResourceUtil
                .getDimen(R.dimen.dialog_button_padding_inner_margin_top) - padding;
        rowParam.bottomMargin =
                (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_bottom);
        FrameLayout parent = new FrameLayout(dialog.getContext());
        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param3.rightMargin = padding;
        param3.leftMargin = padding;
        param3.topMargin = padding;
        parent.addView(okButton, param3);
        dialog.addNewRow(Gravity.CENTER_VERTICAL, rowParam).addView(parent, param2);
        // The listener receives the callback and the stat values captured in this call.
        dialog.setOnClickListener(new ConfirmClickListener(dialog, onLordeRaClick, fileName, originUrl, msg));
        // Saving on dismiss covers every way the dialog closes, including the OK click and
        // dismissal by a later showDialog.
        dialog.setOnDismissListener(dialogInterface -> saveDontShowAgain(dialog, dialogInterface));
        dialog.show();
        // Stored after show, so the next showDialog finds this dialog while it is still showing.
        sInstanceRef = new WeakReference<>(dialog);
        // In the stat values, null URLs and hosts become empty strings. The URLs go through
        // JsonParamWrapper, while the hosts are sent as extracted.
        HashMap<String, String> params = new HashMap<>();
        String pageHost = URLUtil.extractHost(originUrl);
        String downloadHost = URLUtil.extractHost(msg);
        params.put("down_url", msg == null ? "" : JsonParamWrapper.wrapParam(msg));
        params.put("down_host", downloadHost == null ? "" : downloadHost);
        params.put("url", originUrl == null ? "" : JsonParamWrapper.wrapParam(originUrl));
        params.put("host", pageHost == null ? "" : pageHost);
        params.putAll(CloudDriveStats.createAccountParams());
        params.put("download_file_type", CloudDriveStats.getFileCategory(fileName));
        StatAgent.trackExposure(WebSearchHelper.STAT_DOWNLOAD_SHOW, params);
    }

    /**
     * Acts only on okButtonId. It dismisses first, which saves the opt-out flag through the
     * dismiss listener, then runs the callback, then sends the click stat with the exposure fields
     * plus no_longer_notice set to "1" or "0". It returns false for every id.
     */
    public static boolean onDialogButtonClick(LordeRaDialog dialog, Runnable onLordeRaClick,
                                              String fileName, String originUrl, String msg,
                                              DialogCommandTarget dialog2, int buttonId, Object data) {
        if (buttonId == okButtonId) {
            dialog.dismiss();
            onLordeRaClick.run();
            boolean isDontShowAgainChecked = dialog.dontShowAgain;
            HashMap<String, String> params = new HashMap<>();
            String pageHost = URLUtil.extractHost(originUrl);
            String downloadHost = URLUtil.extractHost(msg);
            params.put("down_url", msg == null ? "" : JsonParamWrapper.wrapParam(msg));
            params.put("down_host", downloadHost == null ? "" : downloadHost);
            params.put("url", originUrl == null ? "" : JsonParamWrapper.wrapParam(originUrl));
            params.put("host", pageHost == null ? "" : pageHost);
            params.putAll(CloudDriveStats.createAccountParams());
            params.put("download_file_type", CloudDriveStats.getFileCategory(fileName));
            params.put("no_longer_notice", isDontShowAgainChecked ? "1" : "0");
            StatAgent.trackClick(WebSearchHelper.STAT_DOWNLOAD_CLICK, params);
        }
        return false;
    }

    public static void setDontShowAgain(LordeRaDialog dialog, boolean b) {
        dialog.dontShowAgain = b;
    }

    /**
     * Only a true value is written. False leaves any stored flag as it is.
     */
    public static void saveDontShowAgain(LordeRaDialog dialog, DialogInterface dialogInterface) {
        if (dialog.dontShowAgain) {
            SettingFlags.setBoolean(LORDERA_NO_NOTICE, true);
        }
    }

    @Override
    protected int getDialogWidth() {
        // In landscape the width is fixed at 375dp, whatever the screen width. Portrait keeps the
        // base width.
        if (ScreenOrientationHelper.isLandscape()) {
            int screenWidth = ResourceUtil.sScreenWidth;
            return dpToPx(375);
        }
        return super.getDialogWidth();
    }

    /**
     * Bare dialog used by showDialog, which adds all rows itself. buttonRow stays null with this
     * constructor.
     */
    public LordeRaDialog(Context context) {
        super(context);
    }

    /**
     * Starts the fast download of the dialog's task again; LordeRaManager hands it over and
     * it brings the same dialog back through DownloadConfirmTask.
     */
    public interface RetryParams {
        void retry(LordeRaDialog dialog);
    }

    /** Button IDs of the task dialog built by the four-argument constructor. */
    public static final int retryButtonId = idgen.ViewIdGenerator.generateId();
    public static final int closeButtonId = idgen.ViewIdGenerator.generateId();

    /**
     * May be null. The title, save path and upgrade title then fall back to empty values.
     */
    private VideoCacheTask cacheTask;
    /**
     * Used only to send "fullscreen" or "normal" to the upgrade handler.
     */
    private boolean fullscreen;
    /**
     * May be null, in which case the retry button only dismisses.
     */
    private RetryParams retryParams;
    private TextView saveDirView;
    /**
     * Set only by the four-argument constructor. rebuildButtons returns at once while it is null.
     */
    private LinearLayout buttonRow;

    /**
     * Fast download dialog for a task that is already saved to the cloud drive: it shows the
     * task and where it is saved, and offers to download it again at high speed (retryParams)
     * or, without membership, to open the member upgrade.
     */
    public LordeRaDialog(Context context, VideoCacheTask cacheTask, boolean fullscreen, RetryParams retryParams) {
        super(context);
        this.cacheTask = cacheTask;
        this.fullscreen = fullscreen;
        this.retryParams = retryParams;
        // The same listener handles later orientation changes, and the code below also calls it
        // for the landscape case at construction.
        DialogStateListener sizeListener = new DialogSizeListener(this);
        setOrientationChangeListener(sizeListener::onStateChanged);
        setRootBackgroundColor(Color.TRANSPARENT);
        applyRootStyle(this);
        addTitle("高速下载");
        // The title row is added only when the title is non-null and non-empty.
        String title = cacheTask != null ? cacheTask.getTitle() : null;
        if (title != null && !title.isEmpty()) {
            addNewRow();
            addMessage(title);
        }
        // Kept in a field so updateSaveDir can change the text after the dialog is built. A null
        // task shows an empty path.
        saveDirView = createText(cacheTask != null ? cacheTask.getSavePath() : "");
        saveDirView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(12f));
        saveDirView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        LinearLayout.LayoutParams dirParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dirParams.leftMargin = getButtonMarginWithDialog();
        dirParams.rightMargin = getButtonMarginWithDialog();
        dirParams.topMargin = dpToPx(8);
        addNewRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)).addView(saveDirView, dirParams);
        // Without membership the fast channel is offered through the member upgrade.
        if (!MemberModel.getInstance().isVip()) {
            TextView upgradeView = new TextView(getContext());
            upgradeView.setText("开通会员");
            upgradeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(12f));
            upgradeView.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            upgradeView.setOnClickListener(new RetryClickListener(this));
            addNewRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)).addView(upgradeView, dirParams);
        }
        buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_inner_margin_top);
        rowParams.bottomMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_bottom);
        addNewRow(Gravity.CENTER_VERTICAL, rowParams).addView(buttonRow,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Must run after buttonRow exists, because rebuildButtons returns early while it is null.
        rebuildButtons(this);
        setOnClickListener(new DialogButtonListener(this));
        if (ScreenOrientationHelper.isLandscape()) {
            // Runs the size listener once with ORIENTATION_LANDSCAPE, so a dialog created in
            // landscape gets the same handling it would get after a rotation.
            sizeListener.onStateChanged(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /** Shows where the task is saved now (DownloadConfirmTask, once the save went through). */
    public void updateSaveDir(String saveDir) {
        if (saveDirView != null) {
            // A null directory shows empty text. A dialog built without a save path view ignores
            // the call.
            saveDirView.setText(saveDir == null ? "" : saveDir);
        }
    }

    /** Panel background: rounded top, bottom rounded only in landscape (as showDialog). */
    static void applyRootStyle(LordeRaDialog dialog) {
        int corner = (int) ResourceUtil.getDimen(R.dimen.mainmenu_bg_radius);
        int bottom = ScreenOrientationHelper.isLandscape() ? corner : 0;
        dialog.mRootParentContainer.setBackground(ResourceUtil.createRoundRectDrawable(
                corner, corner, bottom, bottom, ResourceUtil.getColor("default_panel_white")));
    }

    /** Lays the retry and close buttons out again for the current dialog width. */
    static void rebuildButtons(LordeRaDialog dialog) {
        if (dialog.buttonRow == null) {
            return;
        }
        // Clearing the row first keeps repeated calls from adding duplicate buttons.
        dialog.buttonRow.removeAllViews();
        int margin = dialog.getButtonMarginWithDialog();
        int height = (int) ResourceUtil.getDimen(R.dimen.dialog_button_height);
        // Close sits on the left, with the dialog margin outside and half the between-button
        // margin inside. Retry mirrors it, so the gap between the two buttons equals one full
        // between-button margin.
        dialog.buttonRow.addView(createButton(dialog, closeButtonId, "我知道了", false),
                dialog.getButtonLayoutParams(margin, dialog.getButtonMarginWithButton() / 2, 0, 0));
        dialog.buttonRow.addView(createButton(dialog, retryButtonId, "重新下载", true),
                dialog.getButtonLayoutParams(dialog.getButtonMarginWithButton() / 2, margin, 0, 0));
        // The loop overrides the sizes from getButtonLayoutParams. A width of 0 with weight 1
        // splits the row equally, and the height is fixed to the button height dimension.
        for (int i = 0; i < dialog.buttonRow.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialog.buttonRow.getChildAt(i).getLayoutParams();
            lp.width = 0;
            lp.height = height;
            lp.weight = 1.0f;
        }
    }

    /**
     * Both buttons share the same background, and only the text color marks the primary one. The
     * dialog receives the click, and onButtonClick matches the id set here.
     */
    private static TextView createButton(LordeRaDialog dialog, int id, String text, boolean primary) {
        TextView button = new TextView(dialog.getContext());
        button.setId(id);
        button.setSingleLine();
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.getPaint().setFakeBoldText(true);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
        button.setTextColor(ResourceUtil.getColor(primary ? "default_purpleblue" : "default_maintext_gray"));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(12));
        background.setColor(Color.parseColor(ResourceUtil.isNightMode() ? "#FF09071B" : "#FFE9EBFF"));
        button.setBackground(background);
        button.setOnClickListener(dialog);
        return button;
    }

    /** Retry starts the fast download again through retryParams; close only dismisses. */
    static void onButtonClick(LordeRaDialog dialog, ProDialog3 prodlg, int buttonId, Object extra) {
        // Retry dismisses first and then calls retryParams. A null retryParams means retry only
        // closes the dialog. Ids other than these two do nothing.
        if (buttonId == retryButtonId) {
            dialog.dismiss();
            if (dialog.retryParams != null) {
                dialog.retryParams.retry(dialog);
            }
        } else if (buttonId == closeButtonId) {
            dialog.dismiss();
        }
    }

    /** Opens the member upgrade for fast download (as the save-to VIP error does). */
    static void onMemberUpgradeClick(LordeRaDialog dialog) {
        dialog.dismiss();
        // A null task sends an empty title, and the fullscreen field picks "fullscreen" or
        // "normal" as the last argument.
        String title = dialog.cacheTask != null ? dialog.cacheTask.getTitle() : "";
        SaveToManager.handleVipError(title, "kkfastdown", "fastdown", dialog.fullscreen ? "fullscreen" : "normal");
    }

}
