/*
 * Builds a full-screen window where the user reorders, reverses or deletes the selected photos
 * before importing them. It copies the selected files from its PhotoSortModel into one list, which
 * SortDataChangeListener and SortReverseClickListener change through the static accessors below.
 * Import goes through doImport, which may open login first and run again when LoginStateListener
 * hears success, then sends the built data to the JS callback. The model's callbacks report
 * import, sort changes and close back to the code that opened the window.
 */
package com.alrivik.feature.filepicker.camera.sort;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.base.AbsLifecycleWindow;
import com.alrivik.feature.filepicker.camera.image.PhotoPreCtrl;
import com.alrivik.feature.study.imagepicker.CameraStatTracker;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.msg.MessageDef;

import login.LoginManager;

import jsapi.JsApiCallback;

import java.util.ArrayList;
import java.util.List;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

import message.MessageBus;

public class ScankPhotoSortWindow extends AbsLifecycleWindow {
    /**
     * The field is final, so the listeners that fetch it through getPhotos all change this same
     * list in place.
     */
    private final List<FileData> photos = new ArrayList<>();
    /**
     * Supplies the selection, the count limits, the login rule and the callbacks for import, sort
     * changes and close.
     */
    private PhotoSortModel sortParams;
    private PhotoReorderView reorderView;
    /**
     * Receives the import result; doImport returns early when it is null.
     */
    private JsApiCallback sortCallback;
    private TextView pageCountText;
    private TextView reverseText;
    private TextView importButton;
    /**
     * Flipped by SortReverseClickListener on each tap of the reverse control.
     */
    private boolean reversed;

    public ScankPhotoSortWindow(Context context, WindowManager2 windowManager, JsApiCallback sortCallback, PhotoSortModel sortParams) {
        super(context, windowManager);

        this.sortCallback = sortCallback;
        this.sortParams = sortParams;
        // Filled from the model's selection; later reorders and removals change this list, not the
        // list object the model returned.
        photos.clear();
        photos.addAll(sortParams.getSelectedFiles());
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setTranslucent(false);
        mStatusBarParam.setBgColor(Color.WHITE);
        mStatusBarParam.setLightStatusBar(true);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xfff5f6fa);
        // The root column holds the title bar, then the tips and reorder area taking the remaining
        // height, then the bottom bar.
        getLayerContainer().addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int dp_padding = ResourceUtil.defaultPadding;
        {
            FrameLayout titleLayout = new FrameLayout(getContext());
            titleLayout.setBackgroundColor(Color.WHITE);
            rootLayout.addView(titleLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60)));

            {
                FrameLayout backLayout = new FrameLayout(getContext());
                ImageView backImage = new ImageView(getContext());
                backImage.setImageResource(R.drawable.icon_paper_edit_back);
                backImage.setScaleType(ImageView.ScaleType.CENTER);
                backImage.setPadding(DimenUtil.dpToPx(20), 0, DimenUtil.dpToPx(20), 0);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(64), DimenUtil.dpToPx(60));
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                backLayout.addView(backImage, layoutParams);
                FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLeft.gravity = Gravity.CENTER_VERTICAL;

                titleLayout.addView(backLayout, paramsLeft);
                // The back arrow exits with true, while the bottom-left button's ExitClickListener
                // passes false.
                backImage.setOnClickListener(v -> {
                    onWindowExitEvent(true);
                });
            }

            {
                TextView title = new TextView(getContext());
                title.setTextColor(0xff222222);
                title.setText(ResourceUtil.getString(R.string.SectionFilePickToolBar_sort));
                title.setTextSize(16);
                title.setTypeface(null, Typeface.BOLD);
                title.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLeft.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                titleLayout.addView(title, paramsLeft);
            }

            {
                LinearLayout extraLayout = new LinearLayout(getContext());
                extraLayout.setOrientation(LinearLayout.HORIZONTAL);
                extraLayout.setGravity(Gravity.CENTER_VERTICAL);

                {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.drawable.icon_sort_reverse);
                    extraLayout.addView(imageView, DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));

                    reverseText = new TextView(getContext());
                    reverseText.setText("全部倒序");
                    reverseText.setTextColor(0xff222222);
                    reverseText.setTextSize(14);
                    reverseText.setTypeface(Typeface.DEFAULT_BOLD);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DimenUtil.dpToPx(6);
                    extraLayout.addView(reverseText, params);

                    // The whole icon-and-label group takes the tap, with 200 passed to
                    // SafeClickListener.
                    extraLayout.setOnClickListener(new SortReverseClickListener(this, 200));
                }

                FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLeft.rightMargin = DimenUtil.dpToPx(14);
                paramsLeft.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                titleLayout.addView(extraLayout, paramsLeft);
            }
        }

        CameraStatTracker.trackReverseSortExpose();
        {
            LinearLayout childLayout = new LinearLayout(getContext());
            childLayout.setBackgroundColor(0xfff2f2f2);
            childLayout.setOrientation(LinearLayout.VERTICAL);

            {
                LinearLayout tipsLayout = new LinearLayout(getContext());
                tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
                tipsLayout.setGravity(Gravity.CENTER_VERTICAL);

                {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.drawable.icon_sort_tips);
                    tipsLayout.addView(imageView, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));

                    TextView tips = new TextView(getContext());
                    tips.setText(ResourceUtil.getString(R.string.ImageMgrView_b211b9a6));
                    tips.setTextColor(0xFFF99B00);
                    tips.setTextSize(12);
                    tips.setTypeface(Typeface.DEFAULT_BOLD);
                    // Zero width with weight 1 lets the tips text take the spare width, so the
                    // page count sits at the right end.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    params.leftMargin = DimenUtil.dpToPx(4);
                    tipsLayout.addView(tips, params);
                }

                {
                    pageCountText = new TextView(getContext());
                    pageCountText.setTextColor(0xFF666666);
                    pageCountText.setTextSize(12);
                    // Set once here and rewritten by SortDataChangeListener after each removal;
                    // reversing keeps the count the same.
                    pageCountText.setText("共" + photos.size() + "页");
                    tipsLayout.addView(pageCountText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = DimenUtil.dpToPx(14);
                params.bottomMargin = DimenUtil.dpToPx(14);
                params.leftMargin = DimenUtil.dpToPx(14);
                params.rightMargin = DimenUtil.dpToPx(14);
                childLayout.addView(tipsLayout, params);
            }

            {
                // The reorder view gets this same list object, and its moves and removals come
                // back through SortDataChangeListener.
                reorderView = new PhotoReorderView(getContext(), photos);
                reorderView.setDataChangeListener(new SortDataChangeListener(this));
                // Height 0 with weight 1 lets the reorder area fill whatever height the tips row
                // leaves.
                childLayout.addView(reorderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        0, 1));
            }
            rootLayout.addView(childLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    0, 1));
        }

        {
            LinearLayout bottomWidget = new LinearLayout(getContext());
            bottomWidget.setBackgroundColor(0xffffffff);
            bottomWidget.setOrientation(LinearLayout.HORIZONTAL);
            bottomWidget.setPadding(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            bottomWidget.setBackground(ShapeDrawables.createRoundRect(0xffFFFFFF, 16, 16, 0, 0));

            TextView addMoreWidget = new TextView(getContext());
            addMoreWidget.setText(ResourceUtil.getString(R.string.AddMorePageView_33ec1944));
            addMoreWidget.setTextSize(16);
            addMoreWidget.setTextColor(0xff222222);
            // The weighted Typeface.create overload exists only from Android 9 (API 28); older
            // versions fall back to plain bold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                addMoreWidget.setTypeface(Typeface.create(Typeface.DEFAULT, 550, false));
            } else {
                addMoreWidget.setTypeface(Typeface.DEFAULT_BOLD);
            }
            addMoreWidget.setGravity(Gravity.CENTER);
            addMoreWidget.setBackground(ShapeDrawables.createRoundRect(0xfff8f8f8, 12));
            bottomWidget.addView(addMoreWidget, new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(50), 1));

            addMoreWidget.setOnClickListener(new ExitClickListener(this));

            importButton = new TextView(getContext());
            // Shows the selected count over the model's maximum; SortDataChangeListener updates it
            // on each removal.
            importButton.setText("导入（" + photos.size() + "/" + sortParams.getMaxCount() + "）");
            importButton.setTextSize(16);
            importButton.setTextColor(0xffffffff);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                importButton.setTypeface(Typeface.create(Typeface.DEFAULT, 550, false));
            } else {
                importButton.setTypeface(Typeface.DEFAULT_BOLD);
            }
            importButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(50), 1);
            params.leftMargin = DimenUtil.dpToPx(16);
            bottomWidget.addView(importButton, params);
            importButton.setOnClickListener(new ImportClickListener(this));

            rootLayout.addView(bottomWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Sets the initial enabled state and background, which the constructor does not set
        // anywhere else.
        updateImportButton();
        CameraStatTracker.trackAddExpose();
        CameraStatTracker.trackPreviewSortImportExpose();
    }

    // Accessors used by the listener classes of this window.
    static boolean isReversed(ScankPhotoSortWindow window) {
        return window.reversed;
    }

    static List<FileData> getPhotos(ScankPhotoSortWindow window) {
        return window.photos;
    }

    static PhotoReorderView getReorderView(ScankPhotoSortWindow window) {
        return window.reorderView;
    }

    static PhotoSortModel getSortParams(ScankPhotoSortWindow window) {
        return window.sortParams;
    }

    static TextView getPageCountText(ScankPhotoSortWindow window) {
        return window.pageCountText;
    }

    static TextView getImportButton(ScankPhotoSortWindow window) {
        return window.importButton;
    }

    static void setReversed(ScankPhotoSortWindow window, boolean reversed) {
        window.reversed = reversed;
    }

    /**
     * Imports the current order or starts login first. With no photos, nothing happens. If the
     * model requires login and the account is logged out, it marks login pending, registers a
     * LoginStateListener that calls back into this method on success, asks for the login window
     * and returns. Otherwise it builds the import data and, only when a JS callback exists and the
     * data is non-empty, switches the window, fires the model's import callback and sends an OK
     * result carrying the data.
     */
    static void doImport(ScankPhotoSortWindow window) {
        List<FileData> photos = window.photos;
        if (photos.size() <= 0) {
            return;
        }
        PhotoSortModel sortParams = window.sortParams;
        // Only the UNLOGGED state blocks import; any other login state goes straight on to
        // building the data.
        if (sortParams.isLoginRequired() && CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            sortParams.getLoginPending().setValue(true);
            LoginManager.getInstance().addListener(new LoginStateListener(window));
            // The parameter list is handed as is to the login window message.
            ArrayList<Object> params = new ArrayList<>();
            params.add(false);
            params.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    AccountDefine.LoginSource.CAMERA_ALBUM, AccountDefine.BindSource.OTHERS));
            params.add("2");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
            return;
        }

        String result = PhotoPreCtrl.buildImportData(photos);
        JsApiCallback sortCallback = window.sortCallback;
        // A missing callback or empty data leaves the window open with no result sent.
        if (sortCallback == null || TextUtils.isEmpty(result)) {
            return;
        }
        // Runs before both callbacks, so the import callback and the JS result both come after
        // switchWindow.
        window.switchWindow();
        if (sortParams.getImportCallback() != null) {
            sortParams.getImportCallback().onReceiveValue(true);
        }
        sortCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }

    /** The picker that opened the sort hears it close (it reloads its grid). */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sortParams.getOnCloseListener() != null) {
            sortParams.getOnCloseListener().onReceiveValue(true);
        }
    }

    /**
     * Static entry point for the listener classes, which cannot reach the private
     * updateImportButton.
     */
    static void refreshImportButton(ScankPhotoSortWindow window) {
        window.updateImportButton();
    }

    private void updateImportButton() {
        TextView button = importButton;
        PhotoSortModel params = sortParams;
        // In exact-count mode the count must equal the maximum, so 8 of 9 disables the button;
        // otherwise any photo enables it and an empty list disables it.
        boolean enable = params.isExactCount() ? photos.size() == params.getMaxCount() : !photos.isEmpty();
        button.setBackground(
                ShapeDrawables.createRoundRect(enable ? 0xff0d53ff : 0xff9ebaff, 12)
        );
        // Background and enabled state are set together: a darker fill when enabled and a lighter
        // one when not.
        button.setEnabled(enable);
    }
}
