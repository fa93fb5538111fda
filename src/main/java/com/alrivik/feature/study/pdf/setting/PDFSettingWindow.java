/*
 * Builds a full-screen PDF settings panel and reports the user's choices to a presenter. The layer
 * container holds a 60dp title bar with a back button, a scrolling middle section and a 66dp
 * bottom bar with reset and confirm buttons. The middle section has a password row, two vertical
 * option lists and a text option list. Every list and password dialog reads and writes one shared
 * PDFSettingConfigHolder, and confirm hands its config to the presenter. bindData builds all views
 * and wires the listeners, so it must run before any interaction; setPresenter may come at any
 * time because every presenter call is null-checked.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import app.camera.contract.PageInfo;
import util.StringUtils;
import appcontext.AppContextHolder;
import util.DimenUtil;
import pdfsetting.PDFSettingCallback;
import pdfsetting.PasswordDialogCallback;

import java.util.List;

/**
 * pdf生成-设置面板
 */
public class PDFSettingWindow extends AbsWindow implements PageInfo {
    /**
     * Receives back, reset and confirm events; it stays null until setPresenter is called, and
     * clicks before then still record their statistics.
     */
    private PDFSettingCallback presenter;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Holds the settings being edited, seeded from the param's config. It is the single source the
     * lists, the password flow and confirm all share.
     */
    private PDFSettingConfigHolder settingViewModel;
    private TextView passwordStatusText;
    private List<PDFSettingVerticalOption> verticalItems;
    private List<PDFSettingVerticalOption> verticalItems2;
    private List<PDFSettingTextOption> pageOptions;
    private List<PDFSettingTextOption> textOptions;
    private ImageView passwordVipIcon;
    private ImageView pageNumberVipIcon;
    private PDFSettingParam windowParam;
    /**
     * Set once the automatic password dialog has opened, so calling bindData again does not open
     * it a second time.
     */
    private boolean dialogShown;

    public PDFSettingWindow(Context context, PDFSettingParam param) {
        super(context);
        setWindowGroup("camera");
        windowParam = param;
        // Settings start from the config carried in the param, and the window writes all edits
        // into this holder.
        settingViewModel = new PDFSettingConfigHolder(param.getSettingConfig());
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setBackgroundColor(Color.WHITE);
        setWindowStatusBarMode(0);
        AddMorePageData.statShow(param);
    }

    /**
     * The first vertical list goes under the page-number heading and the second under its own
     * heading. bodyInfoOptions feeds the text list. pageNumOptions is stored but the layout code
     * does not read it.
     */
    public void bindData(List<PDFSettingVerticalOption> verticalItems1, List<PDFSettingVerticalOption> verticalItems2,
                         List<PDFSettingTextOption> pageNumOptions, List<PDFSettingTextOption> bodyInfoOptions) {
        // Clears the layer container so that a repeated bindData rebuilds the panel rather than
        // stacking a second copy of every view.
        getLayerContainer().removeAllViews();
        this.verticalItems = verticalItems1;
        this.verticalItems2 = verticalItems2;
        this.pageOptions = pageNumOptions;
        this.textOptions = bodyInfoOptions;

        // The lists are created from the fields set just above, so those fields must be assigned
        // before addContent runs. setListener needs the buttons and password views made by
        // addContent and addBottom.
        addTitle(getContext());
        addContent(getContext());
        addBottom(getContext());
        setListener();

        // Posting defers the automatic dialog until after the current layout pass, once the
        // freshly added views are in place.
        post(() -> {
            if (!dialogShown && windowParam.shouldShowPasswordSetting()) {
                // If the panel opens with a password already set, it asks whether to remove it.
                // Otherwise it starts the set-password flow, including the rights check.
                if (!StringUtils.isEmpty(settingViewModel.getPassword())) {
                    showRemovePasswordDialog();
                } else {
                    onPasswordSettingClick();
                }
                dialogShown = true;
            }
        });
    }

    /**
     * Builds the title bar, which is 22dp of icon plus 18dp and 20dp of vertical margin, giving
     * the 60dp that addContent leaves at the top.
     */
    private void addTitle(Context context) {
        ImageView backImage = new ImageView(context);
        backImage.setImageDrawable(ResourceUtil.getDrawable("back.svg"));

        FrameLayout titleLayout = new FrameLayout(context);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 puts the title first in the container, so views added later are drawn above it
        // where they overlap.
        getLayerContainer().addView(titleLayout, 0, titleLp);

        FrameLayout imgLayout = new FrameLayout(context);
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        imgLp.leftMargin = DimenUtil.dpToPx(25);
        imgLp.topMargin = DimenUtil.dpToPx(18);
        imgLp.bottomMargin = DimenUtil.dpToPx(20);
        imgLp.rightMargin = DimenUtil.dpToPx(25);
        imgLp.gravity = Gravity.LEFT | Gravity.TOP;
        imgLayout.addView(backImage, imgLp);
        titleLayout.addView(imgLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The click target is the wrapper layout, so the 25dp margins around the 23x22dp icon are
        // part of the tappable area.
        imgLayout.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onBack();
            }
        });

        com.alrivik.ui.widget.TextView titleText = new com.alrivik.ui.widget.TextView(context);
        titleText.setTextColor(0xDD000000);
        titleText.setText(ResourceUtil.getString(R.string.PDFSettingWindow_4edf7f0a));
        titleText.setTextSize(16);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleTextLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleTextLp.gravity = Gravity.CENTER;
        titleLayout.addView(titleText, titleTextLp);
    }

    /**
     * Fills the middle of the window with a scrolling column. Its margins match the title and
     * bottom bar heights so that neither covers it.
     */
    private void addContent(Context context) {
        NestedScrollView scrollView = new NestedScrollView(context);
        FrameLayout.LayoutParams vLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int vMargin = ResourceUtil.baseMargin;
        // 66dp equals the bottom bar height: a 46dp button plus 10dp margins above and below.
        vLp.bottomMargin = DimenUtil.dpToPx(66);
        vLp.topMargin = DimenUtil.dpToPx(60);
        getLayerContainer().addView(scrollView, vLp);
        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams llLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(vLayout, llLp);
        {
            // vip item
            FrameLayout hLayout = new FrameLayout(context);
            FrameLayout.LayoutParams hLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            hLp.leftMargin = DimenUtil.dpToPx(18);
            hLp.rightMargin = DimenUtil.dpToPx(0);
            vLayout.addView(hLayout, hLp);

            TextView leftText = new TextView(context);
            leftText.setText(ResourceUtil.getString(R.string.PDFSettingWindow_940515cd));
            leftText.setTextSize(16);
            leftText.setPadding(0, DimenUtil.dpToPx(11), 0, DimenUtil.dpToPx(11));
            leftText.setTextColor(0xFF222222);
            FrameLayout.LayoutParams leftTextLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            leftTextLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            hLayout.addView(leftText, leftTextLp);

            // The crown icon and the status text each get their own click listener in setListener.
            // The icon opens the purchase panel; the status text starts the password flow.
            passwordVipIcon = new ImageView(context);
            passwordVipIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_setting_vip_icon.png"));
            FrameLayout.LayoutParams vipLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            vipLp.leftMargin = DimenUtil.dpToPx(66);
            vipLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            hLayout.addView(passwordVipIcon, vipLp);

            passwordStatusText = new TextView(context);
            passwordStatusText.setTextColor(0xFF3B45EF);
            passwordStatusText.setTextSize(14);
            passwordStatusText.setPadding(DimenUtil.dpToPx(18), DimenUtil.dpToPx(11), DimenUtil.dpToPx(18), DimenUtil.dpToPx(11));
            // The initial status text depends only on whether the holder already has a password;
            // the dialogs and savePasswordInput update it later.
            passwordStatusText.setText(ResourceUtil.getString(StringUtils.isEmpty(settingViewModel.getPassword()) ? R.string.PDFSettingWindow_1db99754 : R.string.PDFSettingWindow_580ddc84));
            FrameLayout.LayoutParams rightText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rightText.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            hLayout.addView(passwordStatusText, rightText);

            addDivider(context, vLayout, DimenUtil.dpToPx(3), DimenUtil.dpToPx(2));
        }
        {
            // 页码
            LinearLayout hLayout = new LinearLayout(context);
            hLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams hLp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            hLp.leftMargin = DimenUtil.dpToPx(18);
            vLayout.addView(hLayout, hLp);
            TextView textView1 = new TextView(context);
            textView1.setText(ResourceUtil.getString(R.string.PDFSettingWindow_133486c5));
            textView1.setTextSize(16);
            textView1.setPadding(0, DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12));
            textView1.setTextColor(0xFF222222);
            LinearLayout.LayoutParams text1Lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            text1Lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            hLayout.addView(textView1, text1Lp);

            pageNumberVipIcon = new ImageView(context);
            pageNumberVipIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_setting_vip_icon.png"));
            LinearLayout.LayoutParams vipLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            vipLp.leftMargin = DimenUtil.dpToPx(10);
            vipLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            hLayout.addView(pageNumberVipIcon, vipLp);

            // Both vertical lists and the text list get the same holder and param, so a choice in
            // any of them lands in the config that confirm sends.
            PDFSettingVerticalList list = new PDFSettingVerticalList(context, verticalItems, settingViewModel, windowParam);
            vLayout.addView(list, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            addDivider(context, vLayout, DimenUtil.dpToPx(14), DimenUtil.dpToPx(14));
        }
        {
            TextView textView = new TextView(context);
            textView.setText(ResourceUtil.getString(R.string.PDFSettingWindow_32b9971d));
            textView.setTextSize(16);
            textView.setTextColor(0xFF222222);
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            textLp.bottomMargin = DimenUtil.dpToPx(12);
            textLp.leftMargin = DimenUtil.dpToPx(18);
            vLayout.addView(textView, textLp);

            PDFSettingVerticalList list = new PDFSettingVerticalList(context, verticalItems2, settingViewModel, windowParam);
            vLayout.addView(list, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            addDivider(context, vLayout, DimenUtil.dpToPx(14), DimenUtil.dpToPx(14));
        }
        {
            TextView textView1 = new TextView(context);
            textView1.setText(ResourceUtil.getString(R.string.PDFSettingWindow_993d644d));
            textView1.setTextSize(16);
            textView1.setTextColor(0xFF222222);
            LinearLayout.LayoutParams text1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text1Lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            text1Lp.leftMargin = DimenUtil.dpToPx(18);
            text1Lp.bottomMargin = DimenUtil.dpToPx(12);
            vLayout.addView(textView1, text1Lp);

            // The list is built from textOptions, not pageOptions.
            PDFSettingTextList pageList = new PDFSettingTextList(context, textOptions, settingViewModel, windowParam);
            // Nested scrolling is turned off so the NestedScrollView scrolls the whole column
            // rather than this list taking touch scrolls for itself.
            pageList.setNestedScrollingEnabled(false);
            LinearLayout.LayoutParams pageLp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            pageLp.leftMargin = DimenUtil.dpToPx(16);
            pageLp.rightMargin = DimenUtil.dpToPx(16);
            pageLp.bottomMargin = DimenUtil.dpToPx(20);
            vLayout.addView(pageList, pageLp);
        }
    }

    /**
     * Builds the bottom bar, pinned by gravity over the scroll area and raised with elevation so
     * it draws on top.
     */
    private void addBottom(Context context) {
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setElevation(6);
        FrameLayout.LayoutParams vLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        vLp.gravity = Gravity.BOTTOM;
        bottomLayout.setBackgroundColor(0xFFFFFFFF);
        getLayerContainer().addView(bottomLayout, vLp);

        cancelButton = new TextView(context);
        cancelButton.setTextColor(0xDC000000);
        cancelButton.setText(ResourceUtil.getString(R.string.PDFSettingWindow_724de5f0));
        cancelButton.setTextSize(14);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(0xFFF8F8F8, 0, 0xFFF8F8F8, DimenUtil.dpToPx(12)));
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
        cancelLp.topMargin = DimenUtil.dpToPx(10);
        cancelLp.leftMargin = DimenUtil.dpToPx(20);
        cancelLp.rightMargin = DimenUtil.dpToPx(5);
        cancelLp.bottomMargin = DimenUtil.dpToPx(10);
        // The two buttons have equal weights, so they share the row width equally. The 5dp inner
        // margins leave a 10dp gap between them, and 20dp margins sit at the outer edges.
        cancelLp.weight = 1;
        bottomLayout.addView(cancelButton, cancelLp);

        confirmButton = new TextView(context);
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setText(ResourceUtil.getString(R.string.PDFSettingWindow_72f959be));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSize(14);
        confirmButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(0xFF3B45EF, 0, 0xFF3B45EF, DimenUtil.dpToPx(12)));
        LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
        confirmLp.rightMargin = DimenUtil.dpToPx(20);
        confirmLp.leftMargin = DimenUtil.dpToPx(5);
        confirmLp.topMargin = DimenUtil.dpToPx(10);
        confirmLp.bottomMargin = DimenUtil.dpToPx(10);
        confirmLp.weight = 1;
        bottomLayout.addView(confirmButton, confirmLp);
    }

    /**
     * Draws a 1dp line in black at alpha 0x05, about 2%, with margins chosen by each caller.
     */
    private void addDivider(Context context, LinearLayout layout, int topMargin, int bottomMargin) {
        ImageView divider = new ImageView(context);
        divider.setImageDrawable(new ColorDrawable(0x05000000));
        int vMargin = ResourceUtil.baseMargin;
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1));
        lineLp.topMargin = topMargin;
        lineLp.bottomMargin = bottomMargin;
        layout.addView(divider, lineLp);
    }

    /**
     * Runs only after addContent and addBottom, because it dereferences the buttons, the status
     * text and both crown icons.
     */
    private void setListener() {
        cancelButton.setOnClickListener((view) -> {
            if (presenter != null) {
                // The cancel button triggers a reset through the presenter; it does not close the
                // window itself.
                presenter.onReset();
            }
            AddMorePageData.statResetClick(windowParam);
        });
        confirmButton.setOnClickListener((view) -> {
            if (presenter != null) {
                // The presenter gets whatever config the holder has at the moment of the click,
                // with all list and password edits included.
                presenter.onConfirm(settingViewModel.getConfig());
            }
            AddMorePageData.statConfirmClick(windowParam, settingViewModel.getConfig());
        });
        passwordStatusText.setOnClickListener((view) -> onPasswordSettingClick());
        passwordVipIcon.setOnClickListener((view) -> {
            // Both crown icons open the same purchase panel and differ only in the rights key
            // passed, which the statistics event also records.
            CameraVipPurchasePanelManager.showPurchasePanel("camera_pdf_password", "", true);
            AddMorePageData.statVipIconClick(windowParam, "camera_pdf_password");
        });
        pageNumberVipIcon.setOnClickListener((view) -> {
            CameraVipPurchasePanelManager.showPurchasePanel("camera_pdf_pagenumber", "", true);
            AddMorePageData.statVipIconClick(windowParam, "camera_pdf_pagenumber");
        });
    }

    /**
     * The rights check runs asynchronously. The set-password or edit-password statistic below
     * fires right away, before the result arrives and whether or not it succeeds.
     */
    private void onPasswordSettingClick() {
        new CameraSVIPHelper.Builder("pdf_setting")
                .setShowLoading(true)
                .build()
                .checkRights("camera_pdf_password", "PDF", result -> {
                    // With rights confirmed, an empty password opens the entry dialog. An existing
                    // password instead opens the confirmation that can clear it.
                    if (result.isSuccess()) {
                        if (StringUtils.isEmpty(settingViewModel.getPassword())) {
                            // The callback object wraps this window, and onPasswordInput is the
                            // static entry point through which a typed password reaches the
                            // holder.
                            PasswordSettingDialog infoDialog = new PasswordSettingDialog(getContext(), new PasswordDialogCallback(this));
                            infoDialog.show();
                            AddMorePageData.statPasswordDialogShow(windowParam);
                        } else {
                            showAlertPasswordDialog();
                        }
                    } else if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                        // 当前无网络，展示无网toast
                        ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 1);
                    }
                });
        // The choice between the two statistics events is based on the password state at click
        // time, not after the dialog.
        if (StringUtils.isEmpty(settingViewModel.getPassword())) {
            AddMorePageData.statSetPasswordClick(windowParam);
        } else {
            AddMorePageData.statEditPasswordClick(windowParam);
        }
    }

    /**
     * Its yes button clears the password and changes the status text, and its no button only
     * dismisses.
     */
    private void showAlertPasswordDialog() {
        ProDialog2 warningDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        warningDialog.setDialogTitle(ResourceUtil.getString(R.string.PDFSettingWindow_df0f0ba5));
        warningDialog.getTitleView().setGravity(Gravity.LEFT);
        warningDialog.setDialogType(1);
        warningDialog.setButtons(ResourceUtil.getString(R.string.PDFSettingWindow_6d185dfa), ResourceUtil.getString(R.string.PDFSettingWindow_3fed9c3b));
        warningDialog.show();
        // The listener is set after show(); both handled buttons dismiss the dialog themselves,
        // and the listener returns false in every case.
        warningDialog.setOnClickListener((dialog, which, extras) -> {
            if (which == ProDialog.ID_BUTTON_YES) {
                // Setting the password to null makes StringUtils.isEmpty true, so the next click
                // on the status text opens the set-password dialog again.
                settingViewModel.setPassword(null);
                passwordStatusText.setText(ResourceUtil.getString(R.string.PDFSettingWindow_601148f3));
                warningDialog.dismiss();
            } else if (which == ProDialog.ID_BUTTON_NO) {
                warningDialog.dismiss();
            }
            return false;
        });
    }

    /**
     * Shown automatically when the panel opens with a password. Here the buttons are reversed from
     * showAlertPasswordDialog: yes keeps the password, and no clears it.
     */
    private void showRemovePasswordDialog() {
        ProDialog2 warningDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        warningDialog.setDialogTitle(ResourceUtil.getString(R.string.PDFSettingWindow_d2a07761));
        warningDialog.getTitleView().setGravity(Gravity.LEFT);
        warningDialog.setDialogType(1);
        warningDialog.setButtons(ResourceUtil.getString(R.string.PDFSettingWindow_cd592401), ResourceUtil.getString(R.string.PDFSettingWindow_66e7c7de));
        warningDialog.show();
        warningDialog.setOnClickListener((dialog, which, extras) -> {
            if (which == ProDialog.ID_BUTTON_YES) {
                warningDialog.dismiss();
            } else if (which == ProDialog.ID_BUTTON_NO) {
                // Clearing happens without a rights check, because removing a password needs no
                // membership.
                settingViewModel.setPassword(null);
                passwordStatusText.setText(ResourceUtil.getString(R.string.PDFSettingWindow_79bc8359));
                warningDialog.dismiss();
            }
            return false;
        });
    }

    /**
     * Sets or replaces the receiver of back, reset and confirm events.
     */
    public void setPresenter(PDFSettingCallback param) {
        presenter = param;
    }

    /**
     * A static bridge that lets callback code outside this class deliver a typed password to the
     * private save method.
     */
    public static void onPasswordInput(PDFSettingWindow window, String password) {
        window.savePasswordInput(password);
    }

    private void savePasswordInput(String password) {
        // An empty or null input leaves the current password and status text unchanged and only
        // records an empty-input statistic.
        if (!StringUtils.isEmpty(password)) {
            settingViewModel.setPassword(password);
            passwordStatusText.setText(ResourceUtil.getString(R.string.PDFSettingWindow_96789b2d));
            AddMorePageData.statPasswordSaved(windowParam);
        } else {
            AddMorePageData.statPasswordEmpty(windowParam);
        }
    }

    /**
     * The page name and spm are fixed identifiers returned for the PageInfo interface.
     */
    @Override
    public String getPageName() {
        return "page_pdf_setting";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * Exposes the shared holder so outside code can read or change the settings this window edits.
     */
    public PDFSettingConfigHolder getSettingViewModel() {
        return settingViewModel;
    }
}
