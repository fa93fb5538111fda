/*
 * Exports image files either by saving each one locally or by submitting them through a
 * PhotoExportHandler, once the user is logged in and is a member or holds the PDF union right.
 * startExport stores the request and either checks rights at once or opens the login window.
 * Member-info notifications then resume the flow in onNotify. Every successful path ends in
 * exportPdf, which mHasExportSuccess limits to one run per startExport.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.productright.CameraProductRightRequestHelper;
import com.alrivik.feature.study.main.weblongpic.ImageSaver;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import appcontext.AppContextHolder;

import notification.AccountChangeRegistry;
import login.LoginListener;
import login.LoginManager;
import notification.NotificationReceiver;

import java.util.ArrayList;
import java.util.List;

import app.export.photo.PhotoExportHandler;
import app.export.photo.SubmitRequest;
import app.export.photo.ToolPanelNavigator;

import messagebus.MessageBus;

/**
 * 将图片导出为 PDF 的导出器，导出前校验登录状态与权益
 *
 */
public class PicturesPdfExporter implements NotificationReceiver {

    private static final String PAY_TYPE = "pdf_pic";
    private static final String PAY_SOURCE = "PDF";

    /**
     * Set at construction: true saves images locally, false submits them through
     * PhotoExportHandler.
     */
    private final boolean mSaveImageLocal;
    private List<String> mExportFilePaths;
    private List<String> mHasExportFilePaths;
    /**
     * Pending step read by onNotify: FALSE waits for login, TRUE waits for membership, null means
     * nothing is pending. Only Boolean.TRUE, Boolean.FALSE or null are ever assigned, so the
     * reference comparisons in onNotify hold.
     */
    private Boolean mIsLoginOnExport;
    /**
     * Told true just before assets are added, when mCantAddAsset is false; may be null.
     */
    private ValueCallback<Boolean> mAddCallBack;
    private PhotoExportHandler mExportHandler;
    private final String mFileName;
    /**
     * Stops a second exportPdf call when both the pay-panel callback and a notification reach it.
     */
    private boolean mHasExportSuccess;
    private boolean mCantAddAsset;

    public PicturesPdfExporter(boolean saveImageLocal, String fileName) {
        mSaveImageLocal = saveImageLocal;
        mFileName = fileName;
        AccountChangeRegistry.getInstance().register(this);
    }

    /**
     * 开始导出
     *
     * @param filePaths    待导出的文件路径列表
     * @param cantAddAsset 是否不添加到资产库
     * @param callBack     添加到资产库的回调
     */
    public void startExport(List<String> filePaths, boolean cantAddAsset,
                            ValueCallback<Boolean> callBack) {
        // Resetting the guard lets the same exporter run again; every earlier request field is
        // overwritten.
        mHasExportSuccess = false;
        mExportFilePaths = filePaths;
        mCantAddAsset = cantAddAsset;
        mAddCallBack = callBack;
        // Any state other than UNLOGGED counts as logged in.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            checkLoginAndRights();
        } else {
            // No login listener is passed, so the export resumes only through onNotify.
            mIsLoginOnExport = Boolean.FALSE;
            showLoginWindow(null);
        }
    }


    private void checkLoginAndRights() {
        // TRUE lets a later member-info notification finish the export if the user becomes a
        // member.
        mIsLoginOnExport = Boolean.TRUE;
        if (MemberManager2.isMember()) {
            exportPdf();
            return;
        }

        // Non-members ask for the union right; PDFExportRightCallback then calls exportPdf or
        // checkMemberAndExport.
        CameraProductRightRequestHelper requestHelper = new CameraProductRightRequestHelper(new PDFExportRightCallback(this));
        requestHelper.request("photo_scan", "pdf_union_common", false);
    }

    void checkMemberAndExport() {
        // The pay-panel result itself is not read; membership is checked again instead. A
        // non-member clears the pending step so later notifications do nothing.
        MemberManager2.showPayPanel(AppContextHolder.getContext(), PAY_TYPE, PAY_SOURCE, result -> {
            if (MemberManager2.isMember()) {
                exportPdf();
            } else {
                mIsLoginOnExport = null;
            }
        });
    }

    void exportPdf() {
        if (mHasExportSuccess) return;
        mHasExportSuccess = true;
        mIsLoginOnExport = null;

        if (mSaveImageLocal) {
            saveImageToLocal(mExportFilePaths);
        } else {
            // The asset step reports mCantAddAsset as its skip decision and, when assets will be
            // added, first tells mAddCallBack true.
            mExportHandler = new PhotoExportHandler("pdf_image") {
                @Override
                protected boolean shouldSkipAddAsset() {
                    boolean c = mCantAddAsset;
                    if (!c) {
                        ValueCallback<Boolean> callBack = mAddCallBack;
                        if (callBack != null) callBack.onReceiveValue(true);
                    }
                    return c;
                }

                @Override
                public void onSuccess(String[] filePaths, ExportCallback.ResultListener scene) {
                    super.onSuccess(filePaths, scene);
                }
            };
            // 导出到资产库
            ToolPanelNavigator panelNavigator = new ToolPanelNavigator() {
                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public AssetIncreaseTaskRecord getAssetRecord() {
                    return buildAssetRecord(mFileName, mExportFilePaths);
                }

                @Override
                public <V> List<ListenableFuture<V>> getFutures() {
                    return null;
                }


                @Override
                @NonNull
                public ExportTaskData getExportConfig() {
                    // Each path is cached as a file entry and listed in pairs by its cache key
                    // with a null second value; the path also serves as the image's display name
                    // and title.
                    ExportTaskData exportTaskData = new ExportTaskData();

                    List<String> imageList = mExportFilePaths;
                    for (String s : imageList) {
                        // Built with 10 × 60 × 1000 = 600,000, which is ten minutes in
                        // milliseconds.
                        CacheEntry2.CacheEntry entry = new CacheEntry2.CacheEntry(10 * 60 * 1000L);
                        entry.setFilePath(s);

                        CacheManager.getInstance().getCache().put(entry);
                        exportTaskData.pairs.add(new Pair<>(entry.getKey(), null));

                        ExportTaskData.ExportImage image = new ExportTaskData.ExportImage();
                        image.displayName = s;
                        image.title = s;
                        exportTaskData.images.add(image);
                    }
                    return exportTaskData;
                }
            };

            SubmitRequest submitRequest = new SubmitRequest.SubmitRequestBuilder()
                    .setNavigator(panelNavigator)
                    .setLoginSource(AccountDefine.LoginSource.OTHERS)
                    .setFileName(mFileName)
                    .build();

            // The handler must get the request before checkNetworkAndExport starts the export.
            mExportHandler.initWithConfig(submitRequest);
            mExportHandler.checkNetworkAndExport();
        }
    }

    /**
     * Builds the asset record under parent "0" with one picture per path, numbered from 1, whose
     * origin and result paths are the same file.
     */
    private AssetIncreaseTaskRecord buildAssetRecord(String fileName, List<String> filePaths) {
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("assets_scan");
        record.setParentId("0");
        String assetName = fileName;
        // Names of 30 or more characters are cut to their first 29: a 35-character name keeps 29,
        // a 29-character name stays whole.
        if (!TextUtils.isEmpty(assetName) && assetName.length() >= 30) {
            assetName = assetName.substring(0, 29);
        }
        record.setFileName(assetName);

        // With no paths null is returned, even though the name was already set on the record.
        if (filePaths == null || filePaths.isEmpty()) return null;
        ArrayList<AssetsPictureRecord> records = new ArrayList<>();
        int index = 1;
        for (String filePath : filePaths) {
            AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
            pictureRecord.setOriginPath(filePath);
            pictureRecord.setResultPath(filePath);
            pictureRecord.setOrder(index++);
            records.add(pictureRecord);
        }
        record.setPicList(records);
        return record;
    }

    private void saveImageToLocal(List<String> filePaths) {
        boolean[] hasSavedPrompt = {false};
        int index = 1;
        for(String path: filePaths) {
            // The name joins the prefix, an underscore, the current milliseconds and the index
            // with no separator, so the second image ends in <millis>2.
            ImageSaver.saveImage(path, ResourceUtil.getString(R.string.sk_pdf_export_filename_prefix) + "_" + System.currentTimeMillis() + index, new ImageSaveExportCallback(this, hasSavedPrompt));
            index++;
        }
    }

    /**
     * Posts the login-window message on MessageBus with a fixed parameter list; a non-null
     * listener is also added to LoginManager.
     */
    public static void showLoginWindow(LoginListener l) {
        List<Object> params = new ArrayList<Object>();
        params.add(false);
        params.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.SCAN_EXPORT, AccountDefine.BindSource.OTHERS));
        params.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);

        if (l != null) {
            LoginManager.getInstance().addLoginListener(l);
        }
    }

    @Override
    public void onNotify(int id, Object param) {
        // After a pending login the rights check runs; after a pending rights step a member
        // exports and a non-member clears the step. With null nothing happens.
        if (id == NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED) {
            if (mIsLoginOnExport == Boolean.FALSE) {
                mIsLoginOnExport = Boolean.TRUE;
                checkLoginAndRights();
            } else if (mIsLoginOnExport == Boolean.TRUE) {
                if (MemberManager2.isMember()) {
                    exportPdf();
                } else {
                    mIsLoginOnExport = null;
                }
            }
        }
    }
}
