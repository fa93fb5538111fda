/*
 * Full-screen window that shows one incoming file (icon, name, type hint and version) with a back
 * control, an open button and an upload-to-cloud-drive button. The presenter is attached through
 * setPresenter and then receives every click. showParams fills the views from
 * ExternalContinuationParams and decides, per file type, which icon and texts to show and whether
 * open is offered. Button labels come from ExternalContinuationCmsManager, and the upload label
 * also depends on login state. The window answers page-tracking queries with extras built from the
 * presenter's params, and onThemeChanged recolours everything.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ApkHelper;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStat;
import com.alrivik.feature.externalcontinuation.model.ExternalContinuationCmsManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.PageInfo;
import spm.ParamBuilder;
import fileutil.FileNameUtil;
import externalutil.TextFileTypeList;
import dimen.DimenUtils;
import mvp.BasePresenter;
import mvp.BaseShareListener;
import imageloader.ImageRequests;

/**
 * 文件中转站
 */
public class ExternalContinuationWindow extends AbsWindow implements BaseShareListener, View.OnClickListener, PageInfo {

    /**
     * Kept for Glide, which needs a context to load the APK's icon drawable.
     */
    private final Context context;
    /**
     * Null until setPresenter runs; every click branch and getExtras check it before use.
     */
    private ExternalContinuationPresenter presenter;
    private ImageView titleIcon;
    private TextView titleText;
    private TextView fileTypeText;
    private ImageView fileIcon;
    private TextView fileNameText;
    private TextView fileVersionText;
    private TextView openButton;
    private TextView uploadButton;

    public ExternalContinuationWindow(Context context) {
        super(context);
        this.context = context;
        setWindowNickName("ExternalContinuationWindow");
        setEnableSwipeGesture(false);
        setCanUseDrawingCache(false);
        // The layout is inflated straight into the window's layer container, so the views found
        // below live inside it.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_external_continuation, getLayerContainer());
        titleIcon = root.findViewById(R.id.external_continuation_title_iv);
        titleIcon.setOnClickListener(this);
        titleText = root.findViewById(R.id.external_continuation_title_tv);
        fileTypeText = root.findViewById(R.id.external_file_type_tv);
        fileIcon = root.findViewById(R.id.external_file_icon_iv);
        fileNameText = root.findViewById(R.id.external_file_name_tv);
        fileVersionText = root.findViewById(R.id.external_file_version_tv);
        openButton = root.findViewById(R.id.external_open_action);
        uploadButton = root.findViewById(R.id.external_upload_cloud_action);
        uploadButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        // Called last because it dereferences titleIcon and the other views found above.
        onThemeChanged();
    }

    /**
     * Can be called repeatedly. Open is made visible first because several branches hide it, and
     * each branch resets the version text. A null params leaves the views untouched. getFileType
     * must be non-null, since switching on a null enum throws.
     */
    public void showParams(ExternalContinuationParams params) {
        if (params == null) {
            return;
        }
        openButton.setVisibility(VISIBLE);
        // Set from the params first; in the APK branch with app info, the app label replaces it.
        if (params.getFileName() != null) {
            fileNameText.setText(params.getFileName());
        }
        switch (params.getFileType()) {
            case APK:
                // Without app info, the stock APK icon is used and no version is shown. With app
                // info, the app's own icon, label and version name are shown.
                if (params.getAppInfo() == null) {
                    fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_apk.png"));
                    fileVersionText.setText("");
                } else {
                    ApkHelper.AppInfo appInfo = params.getAppInfo();
                    Drawable icon = appInfo.icon;
                    if (icon == null) {
                        fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_apk.png"));
                    } else {
                        // A Glide failure is only logged, and the icon view keeps whatever image
                        // it held before.
                        try {
                            ImageRequests requests = (ImageRequests) Glide.with(context);
                            requests.loadDrawable(icon).into(fileIcon);
                        } catch (Exception e) {
                            ULog.e("ExternalContinuationWindow", "loadFileIconWithRoundBorder", e);
                        }
                    }
                    fileNameText.setText(appInfo.label);
                    fileVersionText.setText(appInfo.versionName);
                }
                fileTypeText.setText(ResourceUtil.getString(R.string.external_file_apk_check_tip));
                break;
            case TEXT:
                fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_txt.png"));
                fileTypeText.setText(ResourceUtil.getString(R.string.external_file_text_check_tip));
                fileVersionText.setText("");
                // Text files get an open button only when the file has a suffix that is found in
                // the allowed list.
                if (TextUtils.isEmpty(FileNameUtil.getFileSuffix(params.getFileName()))) {
                    openButton.setVisibility(GONE);
                } else {
                    // A non-empty CMS value replaces the built-in TextFileTypeList.types. It is
                    // tested with String.contains, so for a value "txt,md" a suffix passes when it
                    // occurs anywhere in that text, e.g. "md".
                    String typeList = CMSService.getInstance().getParamConfig("cms_support_external_text_type", "");
                    if (TextUtils.isEmpty(typeList)) {
                        if (!TextFileTypeList.types.contains(FileNameUtil.getFileSuffix(params.getFileName()))) {
                            openButton.setVisibility(GONE);
                        }
                    } else {
                        if (!typeList.contains(FileNameUtil.getFileSuffix(params.getFileName()))) {
                            openButton.setVisibility(GONE);
                        }
                    }
                }
                break;
            // Audio keeps the open button visible and shows no version.
            case AUDIO:
                fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_audio.png"));
                fileTypeText.setText(ResourceUtil.getString(R.string.external_file_audio_check_tip));
                fileVersionText.setText("");
                break;
            // Any other type shows a generic icon, a hint formatted with the file's suffix, and no
            // open button.
            default:
                fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_other.png"));
                fileTypeText.setText(String.format(ResourceUtil.getString(R.string.external_file_other_suffix_text), FileNameUtil.getFileSuffix(params.getFileName())));
                fileVersionText.setText("");
                openButton.setVisibility(GONE);
                break;
        }
        // These run for every type after the switch; the open label is chosen per file type even
        // when the button is hidden.
        openButton.setText(ExternalContinuationCmsManager.getInstance().getOpenButtonText(params.getFileType()));
        titleText.setText(ResourceUtil.getString(R.string.external_file_title));
        // Chosen once per showParams call, so a login change shows up only on the next call.
        uploadButton.setText(AccountManager.getInstance().isLogin() ?
            ExternalContinuationCmsManager.getInstance().getUploadLoginButtonText() :
            ExternalContinuationCmsManager.getInstance().getUploadUnLoginButtonText());
    }

    /**
     * The presenter must be an ExternalContinuationPresenter that also implements WindowCallBacks,
     * or the casts throw ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (ExternalContinuationPresenter) presenter;
        setWindowCallBacks((WindowCallBacks) presenter);
    }

    /**
     * Each branch runs the presenter action first and then records a stat. The open and upload
     * stats include the button's current label, which is the CMS text set in showParams.
     */
    @Override
    public void onClick(View view) {
        if (view == titleIcon) {
            if (presenter != null) {
                presenter.closeWindow();
                if (presenter.getParams() != null) {
                    ExternalContinuationStat.statBackClick(presenter.getParams());
                }
            }
        } else if (view == openButton) {
            if (presenter != null) {
                presenter.onOpenClicked();
                if (presenter.getParams() != null && openButton.getText() != null) {
                    ExternalContinuationStat.statOpenClick(presenter.getParams(), openButton.getText().toString());
                }
            }
        } else if (view == uploadButton) {
            if (presenter != null) {
                presenter.uploadIntentToCloudDrive();
                if (presenter.getParams() != null && uploadButton.getText() != null) {
                    ExternalContinuationStat.statUploadClick(presenter.getParams(), uploadButton.getText().toString());
                }
            }
        }
    }

    @Override
    public String getPageName() {
        return "page_file_midpage";
    }

    @Override
    public String getSpm() {
        return ParamBuilder.build("midpage", "0", "0");
    }

    @Override
    public Map<String, String> getExtras() {
        // Returns null until a presenter with params is attached, so page tracking gets no extras
        // before then.
        if (presenter == null || presenter.getParams() == null) {
            return null;
        }
        // Starts from the shared stat params and adds page-visit keys. The type is the file type's
        // description, or an empty string when no type is set.
        HashMap<String, String> params = ExternalContinuationStat.buildStatParams(presenter.getParams());
        params.put("arg1", "page_visit");
        params.put("ev_ct", "file_middle");
        params.put("type", presenter.getParams().getFileType() == null ? "" : presenter.getParams().getFileType().getDesc());
        return params;
    }

    /**
     * Reapplies every colour and background, so it must run after the views exist. Both buttons
     * get a 10dp rounded background in light blue at 0.6 alpha, with blue text.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        getLayerContainer().setBackgroundColor(ResourceUtil.getColor("default_background_white", 1.0f));
        titleIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_back.png"));
        titleIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 1f));
        titleText.setTextColor(ResourceUtil.getColor("Text_Black", 1f));
        fileTypeText.setTextColor(ResourceUtil.getColor("Text_Black", 1f));
        fileNameText.setTextColor(ResourceUtil.getColor("Text_Black", 1f));
        fileVersionText.setTextColor(ResourceUtil.getColor("Text_Grey2", 1f));
        int openRadius = DimenUtils.dpToPxI(10f);
        openButton.setBackground(ResourceUtil.getRoundRectDrawable(openRadius, openRadius, openRadius, openRadius, ResourceUtil.getColor("Button_LightBlue", 0.6f)));
        int uploadRadius = DimenUtils.dpToPxI(10f);
        uploadButton.setBackground(ResourceUtil.getRoundRectDrawable(uploadRadius, uploadRadius, uploadRadius, uploadRadius, ResourceUtil.getColor("Button_LightBlue", 0.6f)));
        openButton.setTextColor(ResourceUtil.getColor("Button_Blue", 1.0f));
        uploadButton.setTextColor(ResourceUtil.getColor("Button_Blue", 1.0f));
    }
}
