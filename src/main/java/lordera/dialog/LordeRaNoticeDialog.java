/*
 * Shows a notice after a file has been saved to the cloud drive and sent to fast download, unless
 * a stored opt-out flag is already set, in which case the confirm callback runs at once. show
 * builds the whole layout in code: a tinted top strip, a title with an icon chosen by VIP status,
 * a description, an opt-out checkbox and a single button. It then attaches a click listener and a
 * dismiss listener and reports an exposure. The opt-out choice lives in the noLongerNotice field:
 * the checkbox listener updates it, the button handler reports it, and the dismiss listener saves
 * it. A static weak reference lets a new show close a previous dialog that is still on screen.
 */
package lordera.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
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
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.main.OrientationHelper2;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextCheckBox;
import com.ucweb.common.util.network.URLUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import viewid.IdGenerator;
import quark.novel.util.ThemeDrawables;
import codec.UrlEncoder;
import util.DimenUtil;

/**
 * 高速下载提示弹窗：
 *  1) 若 settings 里的 "下次不再提示" 已记住 → 跳过弹窗直接 onConfirm.run()；
 *  2) 展示标题"高速下载"（右侧带图标）+ 描述文字；
 *  3) 底部复选"下次不再提示" + "知道了" 按钮。
 *
 *  弹窗关闭时，如果 noLongerNotice 为 true → SettingFlags.setBoolean(key, true) 记住。
 */
public class LordeRaNoticeDialog extends BaseProDialog {

    /** "知道了" 按钮的 id。 */
    public static final int BUTTON_ID = IdGenerator.generateId();

    /**
     * Points to the last dialog shown, so a later show can dismiss it without keeping it alive; it
     * is cleared before each new dialog is built.
     */
    private static WeakReference<LordeRaNoticeDialog> sActiveDialog;

    /**
     * show sets this to true, so unless the user unticks the box, dismissing the dialog saves the
     * opt-out flag.
     */
    private boolean noLongerNotice;

    public LordeRaNoticeDialog(Context context) {
        super(context);
    }

    public static void show(Context context, String url, String pageUrl, String downUrl,
                              boolean lordeRa, Runnable onConfirm) {
        // onDismissSave writes the same key, so both places must change together.
        String sFlag = "585109DFBC4BDACC6065ACF6AF723DA3";
        // Once the opt-out is stored, no dialog is created and no exposure is reported; onConfirm
        // runs synchronously, inside this call.
        if (SettingFlags.getBoolean(sFlag, false)) {
            onConfirm.run();
            return;
        }
        // A previous dialog is dismissed only if it is still showing, and the reference is cleared
        // either way. Dismissing it fires its own dismiss listener, which can save the flag if
        // that dialog's field is still true.
        if (sActiveDialog != null) {
            LordeRaNoticeDialog old = sActiveDialog.get();
            if (old != null && old.isShowing()) old.dismiss();
            sActiveDialog = null;
        }
        LordeRaNoticeDialog dlg = new LordeRaNoticeDialog(context);
        // The checkbox starts ticked, because setSelected below reads this same value.
        dlg.noLongerNotice = true;

        // Only landscape changes the gravity; portrait keeps the window's default gravity.
        if (OrientationHelper2.isLandscape()) {
            Window w = dlg.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.CENTER;
            w.setAttributes(lp);
        }
        // The root colour is transparent, so the rounded background set below shows its corners.
        dlg.setRootBackgroundColor(Color.TRANSPARENT);

        // 背景：白色圆角底 + 顶部渐变条
        // R.dimen.mainmenu_bg_radius
        int bgRadius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        int rc = bgRadius;
        int rd = bgRadius;
        int ra = ((OrientationHelper2.isLandscape())) ? bgRadius : 0;  // 仅横屏时底部带圆角
        int rb = ra;
        int whiteColor = ResourceUtil.getColor("default_panel_white");
        ShapeDrawable bgShape = ResourceUtil.createRoundRectDrawable(rc, rd, ra, rb, whiteColor);
        dlg.mRootParentContainer.setBackground(bgShape);

        // 顶部渐变条
        View topStrip = new FrameLayout(dlg.mContext);
        // The strip is as wide as getDialogWidth, which is 375 dp in landscape, and 104 dp tall.
        FrameLayout.LayoutParams sLp = new FrameLayout.LayoutParams(dlg.getDialogWidth(), DimenUtil.dpToPx(104.0f));
        // Index 0 makes the strip the first child of the root container, ahead of the rows added
        // below.
        dlg.mRootParentContainer.addView(topStrip, 0, sLp);
        int[] gradient;
        // Day and night themes use different three-colour gradients, drawn left to right.
        if (ResourceUtil.isDayTheme()) {
            gradient = new int[]{-132365, -2100, -528423};
        } else {
            gradient = new int[]{-197382, -3109, -261};
        }
        GradientDrawable topGrad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient);
        float topR = (float) bgRadius;
        // Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the top corners get the background radius, matching the rounded panel
        // above the strip.
        topGrad.setCornerRadii(new float[]{topR, topR, topR, topR, 0, 0, 0, 0});
        topStrip.setBackground(topGrad);

        int bgColor = whiteColor;
        // The overlay runs from the panel colour with alpha factor 0 at the top to the plain panel
        // colour at the bottom, so the gradient fades into the white panel below it.
        int[] topInt = {ResourceUtil.applyAlpha(bgColor, 0.0f), bgColor};
        GradientDrawable topOverlay = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, topInt);
        topOverlay.setCornerRadii(new float[]{topR, topR, topR, topR, 0, 0, 0, 0});
        topStrip.setForeground(topOverlay);

        // 标题
        TextView title = new TextView(dlg.getContext());
        title.setSingleLine();
        title.setText("高速下载");
        title.getPaint().setFakeBoldText(true);
        // The unit is pixels, and the size passed is already converted from dp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(20.0f));
        title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Non-VIP users get a 36×20 dp icon; for VIP users it is replaced by a 46×20 dp one. The
        // bounds must be set because setCompoundDrawables draws with the drawable's own bounds
        // rather than its intrinsic size.
        Drawable titleDrawable = ResourceUtil.getDrawable("cloud_alvania_dialog_header_right_icon.png");
        titleDrawable.setBounds(0, 0, DimenUtil.dpToPx(36.0f), DimenUtil.dpToPx(20.0f));
        if (MemberModel.getInstance().isVip()) {
            titleDrawable = ResourceUtil.getDrawable("cloud_fast_download_dialog_header_icon.png");
            titleDrawable.setBounds(0, 0, DimenUtil.dpToPx(46.0f), DimenUtil.dpToPx(20.0f));
        }
        title.setCompoundDrawablePadding(DimenUtil.dpToPx(10.0f));
        title.setCompoundDrawables(null, null, titleDrawable, null);
        LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the title take the spare width of its row. Both sides use the dialog's
        // button margin, so the text lines up with the button's outer edges.
        tLp.weight = 1.0f;
        tLp.leftMargin = dlg.getButtonMarginWithDialog();
        tLp.rightMargin = dlg.getButtonMarginWithDialog();
        LinearLayout.LayoutParams rLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rLp.topMargin = DimenUtil.dpToPx(30.0f);
        rLp.bottomMargin = DimenUtil.dpToPx(20.0f);
        // All rows here are added with the same first argument, 16. The title row gets 30 dp of
        // space above it and 20 dp below it.
        dlg.addNewRow(16, rLp).addView(title, tLp);

        // 描述文字
        TextView desc = new TextView(dlg.getContext());
        // lordeRa has no effect outside this choice between the two description texts.
        desc.setText(lordeRa ? "文件已云收藏至网盘，并发起了高速下载" : "文件已云收藏至网盘，并使用高速通道重新下载");
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0f));
        desc.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        LinearLayout.LayoutParams dLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dLp.weight = 1.0f;
        dLp.leftMargin = dlg.getButtonMarginWithDialog();
        dLp.rightMargin = dlg.getButtonMarginWithDialog();
        LinearLayout.LayoutParams row2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dlg.addNewRow(16, row2Lp).addView(desc, dLp);

        // 复选"下次不再提示"
        TextCheckBox cb = new TextCheckBox(dlg.getContext(), null);
        cb.setTextDesc("下次不再提示");
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0f));
        cb.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        // The box starts from noLongerNotice, and NoRemindCheckListener writes each toggle back to
        // the field, so the field follows the box.
        cb.setSelected(dlg.noLongerNotice);
        cb.setOnSelectClick(new NoRemindCheckListener(dlg));
        LinearLayout.LayoutParams cLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cLp.weight = 1.0f;
        cLp.leftMargin = dlg.getButtonMarginWithDialog();
        cLp.rightMargin = dlg.getButtonMarginWithDialog();
        LinearLayout.LayoutParams row3Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        row3Lp.topMargin = DimenUtil.dpToPx(20.0f);
        row3Lp.bottomMargin = DimenUtil.dpToPx(20.0f);
        dlg.addNewRow(16, row3Lp).addView(cb, cLp);

        // "知道了" 按钮
        FrameLayout btn = new FrameLayout(dlg.getContext());
        // handleButtonClick acts only when the id it receives equals BUTTON_ID; all other ids are
        // ignored.
        btn.setId(BUTTON_ID);
        // The dialog itself handles this view's clicks, through its View.OnClickListener
        // implementation.
        btn.setOnClickListener(dlg);
        // R.dimen.dialog_button_height
        int btnHeight = (int) ResourceUtil.getDimension(R.dimen.dialog_button_height);
        btn.setMinimumHeight(btnHeight);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setCornerRadius((float) ThemeDrawables.dpToPx(12.0F));
        btnBg.setColor(Color.parseColor(ThemeDrawables.isNightTheme() ? "#FF09071B" : "#FFE9EBFF"));
        btn.setBackground(btnBg);
        TextView btnText = new TextView(dlg.getContext());
        btnText.setSingleLine();
        btnText.setText("知道了");
        btnText.getPaint().setFakeBoldText(true);
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
        btn.addView(btnText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        btnText.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        // btnPad, 5 dp, is taken out of the row's side and top margins and given back as margins
        // on the wrapper. This gives the button room on each side without moving it.
        int btnPad = DimenUtil.dpToPx(5.0f);
        LinearLayout.LayoutParams bLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) ResourceUtil.getDimension(R.dimen.dialog_button_height) + btnPad);
        bLp.weight = 1.0f;
        // Example: with a button margin of 20 px and a btnPad of 10 px, the wrapper starts 10 px
        // in and the button another 10 px in. That is 20 px in total, the same inset as the title,
        // description and checkbox.
        bLp.leftMargin = dlg.getButtonMarginWithDialog() - btnPad;
        bLp.rightMargin = dlg.getButtonMarginWithDialog() - btnPad;
        LinearLayout.LayoutParams rowBLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is reduced by btnPad because the wrapper adds the same amount back above
        // the button.
        rowBLp.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top) - btnPad;
        //R.dimen.dialog_button_padding_margin_bottom
        rowBLp.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        ViewGroup btnWrapper = new FrameLayout(dlg.getContext());
        FrameLayout.LayoutParams wLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wLp.rightMargin = btnPad;
        wLp.leftMargin = btnPad;
        wLp.topMargin = btnPad;
        btnWrapper.addView(btn, wLp);
        dlg.addNewRow(16, rowBLp).addView(btnWrapper, bLp);

        // Both listeners are attached before show, so the first click and every dismissal are
        // handled.
        dlg.setOnClickListener(new LordeRaClickListener(dlg, onConfirm, url, pageUrl, downUrl));
        // Every dismissal goes through onDismissSave, whether it comes from the button or from a
        // later show replacing this dialog.
        dlg.setOnDismissListener(dialog -> onDismissSave(dlg, dialog));
        dlg.show();
        // The reference is stored only after show, so an exception while building the layout
        // leaves the previous value cleared.
        sActiveDialog = new WeakReference<>(dlg);

        // 上报弹窗曝光
        HashMap<String, String> stat = new HashMap<>();
        String hostFromUrl = URLUtil.getHost(pageUrl);
        String hostFromDown = URLUtil.getHost(downUrl);
        // A null URL is reported as an empty string; a non-null URL is encoded with UrlEncoder,
        // while hosts are sent as URLUtil returns them.
        stat.put("down_url", downUrl == null ? "" : UrlEncoder.encode(downUrl));
        stat.put("down_host", hostFromDown == null ? "" : hostFromDown);
        stat.put("url", pageUrl == null ? "" : UrlEncoder.encode(pageUrl));
        stat.put("host", hostFromUrl == null ? "" : hostFromUrl);
        // The common cloud drive parameters are merged after the URL fields, so a common key with
        // the same name would overwrite them.
        stat.putAll(CloudDriveStats.getCommonParams());
        // The file type is taken from url, not from pageUrl or downUrl.
        stat.put("download_file_type", CloudDriveStats.getFileType(url));
        StatAgent.trackExposure(WebWindowConstants.FAST_DOWN_NOTICE_SHOW, stat);
    }

    /* ====================================================================
     * 内部逻辑
     * ==================================================================== */

    /**
     * "知道了" 按钮点击：
     *   1) dlg.dismiss();
     *   2) onConfirm.run();
     *   3) 上报点击（含 no_longer_notice 字段）。
     */
    public static boolean handleButtonClick(LordeRaNoticeDialog dlg, Runnable onConfirm, String url, String pageUrl, String downUrl,
                                            ProDialog3 prodlg, int prodlgBtnId, Object extra) {
        // Any other button id is ignored: it returns false without dismissing, running the
        // callback or reporting.
        if (prodlgBtnId != BUTTON_ID) return false;
        // The dialog is closed before onConfirm runs, and the click report is sent after both.
        dlg.dismiss();
        onConfirm.run();
        boolean noRemind = dlg.noLongerNotice;

        HashMap<String, String> stat = new HashMap<>();
        String hostFromUrl = URLUtil.getHost(pageUrl);
        String hostFromDown = URLUtil.getHost(downUrl);
        stat.put("down_url", downUrl == null ? "" : UrlEncoder.encode(downUrl));
        stat.put("down_host", hostFromDown == null ? "" : hostFromDown);
        stat.put("url", pageUrl == null ? "" : UrlEncoder.encode(pageUrl));
        stat.put("host", hostFromUrl == null ? "" : hostFromUrl);
        stat.putAll(CloudDriveStats.getCommonParams());
        stat.put("download_file_type", CloudDriveStats.getFileType(url));
        // Sends 1 when the box was ticked at click time; the same field decides whether
        // onDismissSave stores the flag.
        stat.put("no_longer_notice", noRemind ? "1" : "0");
        StatAgent.trackClick(WebWindowConstants.FAST_DOWN_NOTICE_CLICK, stat);
        // Returns false even after handling its own button.
        return false;
    }

    /** 「下次不再提示」复选回调：存到内部 noLongerNotice 字段。 */
    public static void setNoLongerNotice(LordeRaNoticeDialog dlg, boolean v) {
        // Only updates the field; nothing is saved until the dialog is dismissed.
        dlg.noLongerNotice = v;
    }

    /**
     * dismiss 回调：若 noLongerNotice 为 true，
     * 写到 SettingFlags：sFlag = true。
     */
    public static void onDismissSave(LordeRaNoticeDialog dlg, DialogInterface di) {
        // Only true is ever written. Unticking never clears a stored flag, but while the flag is
        // stored show returns before building a dialog.
        if (dlg.noLongerNotice) {
            SettingFlags.setBoolean("585109DFBC4BDACC6065ACF6AF723DA3",
                    true);
        }
    }

    /* ====================================================================
     * 尺寸（横屏时 375dp）
     * ==================================================================== */

    @Override
    protected int getDialogWidth() {
        // In landscape the width is fixed at 375 dp converted to pixels, and the top strip in show
        // uses the same width; portrait uses the width from BaseProDialog.
        if (OrientationHelper2.isLandscape()) {
            int dpiLevel = ResourceUtil.sDpiLevel;
            return DimenUtil.dpToPx(375.0f);
        }
        return super.getDialogWidth();
    }
}
