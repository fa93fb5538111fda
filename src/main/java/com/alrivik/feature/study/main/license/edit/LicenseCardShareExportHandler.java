/*
 * Customizes sharing and export for the license card edit screen by linking the shared export flow
 * to a LicenseCardEditViewModel. Sharing and the share title apply only to the shareable card
 * type. A rename is copied into the edit model's name data. A duration signal records a success
 * statistic. Identify requests are built from an upload record of the edit session, and the last
 * response is kept in a field so that a successful one can be reused.
 */
package com.alrivik.feature.study.main.license.edit;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.identify.IdentifyCreateManager;
import com.bririlin.scank.feature.asset.model.IdentifyResult;
import com.bririlin.scank.feature.asset.model.RequestParams;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.model.LicenseStatHelper;
import com.alrivik.feature.study.main.license.model.LicenseUploadTask;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.ui.resource.ResourceUtil;

public class LicenseCardShareExportHandler extends DefaultShareExportHandler {
    private LicenseCardEditViewModel viewModel;
    private Response<IdentifyResult> mIdentifyResult;

    public LicenseCardShareExportHandler(String bizName, boolean canShare, LicenseCardEditViewModel viewModel) {
        super(bizName, canShare);
        this.viewModel = viewModel;

        // Turns off the inherited free-share flag for this handler.
        mFreeShare = false;
        }


    @Override
    protected void setupObservers() {
        super.setupObservers();
        mViewModel.getDurationSignal().observeAction((session) -> {
            LicenseStatHelper.statNewLicenceSuccess(viewModel.getCardInfo(), session, "share_table");
        });
    }

    // Only the shareable card type gets a title; other types have none.
    protected String getShareTitle() {
        if (viewModel != null && viewModel.getEditSession() != null && viewModel.getEditSession().getLicense() != LicenseCard.SHAREABLE) {
            return null;
        }
        return ResourceUtil.getString(R.string.LicenseCardShareExportHandler_521883d1);
    }

    protected boolean canShare() {
        // With no view model or no edit session, the card type check is skipped and the share flag
        // alone decides.
        if (viewModel != null && viewModel.getEditSession() != null && viewModel.getEditSession().getLicense() != LicenseCard.SHAREABLE) {
            return false;
        }
        // Sharing is refused only when the flag is explicitly FALSE, so a null value still counts
        // as enabled.
        return mViewModel.getShareEnabled().getValue() != Boolean.FALSE;
    }

    @Override
    public void onRenameResult(boolean canSave, String newName) {
        super.onRenameResult(canSave, newName);
        // Copies the new name into the edit view model after the base handler has processed the
        // rename.
        viewModel.getNameLiveData().setValue(newName);
    }

    // Reuses a successful cached identify result, otherwise requests a new one.
    protected void requestIdentify(ValueCallback2<Response<IdentifyResult>> callback) {
        // A cached response is reused only when its code is exactly 0; a missing response, a null
        // code or a non-zero code starts a new request.
        if (mIdentifyResult == null || mIdentifyResult.getCode() == null || mIdentifyResult.getCode() != 0) {
            showLoadingToast(ResourceUtil.getString(R.string.LicenseCardShareExportHandler_7e19d332));
            AssetIncreaseTaskRecord uploadRecord = new LicenseUploadTask().buildUploadRecord(viewModel.getEditSession());
            if (uploadRecord != null) {
                IdentifyCreateManager.Companion identifyCreateManager = IdentifyCreateManager.Companion;
                RequestParams requestParams = identifyCreateManager.buildRequestParams(uploadRecord);
                identifyCreateManager.bindBizName(mBizName, requestParams);

                identifyCreateManager.getInstance().identify(requestParams, new ValueCallback2<Response<IdentifyResult>>() {
                    @Override
                    public void onReceiveValue(Response<IdentifyResult> value) {
                        // Every response is cached, including failed ones, and a failed one is
                        // replaced on the next call because the code check above rejects it.
                        mIdentifyResult = value;
                        if (callback != null) {
                            callback.onReceiveValue(value);
                        }
                    }
                });

            } else {
                // With no upload record, no request is sent, the callback receives null and the
                // cached response stays as it was.
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
            }
        } else {
            if (callback != null) {
                callback.onReceiveValue(mIdentifyResult);
            }
        }
    }


}
