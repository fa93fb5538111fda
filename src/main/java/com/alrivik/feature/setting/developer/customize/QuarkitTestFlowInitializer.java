/*
 * Plugs resource loading into QuarkitTestActivity through a flow processor whose three hooks
 * report back via a new FlowResult passed to the callback. Native libraries come from
 * DynamicLibHelper and the PAITI_V3 model from MNNDownloadManager, while hardcoded configs need no
 * work. Every shown handler calls back once, except prepareDynamicRes for names other than
 * PAITI_V3, which calls nothing.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.bririlin.quarkit.test.QuarkitTestActivity;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import org.jetbrains.annotations.Nullable;

import libloader.DynamicLibHelper;

/**
 * Registers the QuarkitTestActivity flow processor when this class is loaded.
 */
public class QuarkitTestFlowInitializer {

    /**
     * Because this final is assigned in the static block rather than at its declaration, it is not
     * a compile-time constant. Reading it from another class therefore loads this class and runs
     * the registration below.
     */
    public static final int defaultFlag;

    static {
        defaultFlag = 0;
        QuarkitTestActivity.setFlowProcessor(new QuarkitTestActivity.IUpipeFlowProcessor() {

            @Override
            public void loadSo(QuarkitTestActivity.IQuarkitTestResultCallback callback) {
                DynamicLibHelper.load(new TorraVelLoader.LoadCallback() {
                    @Override
                    public void onLoadSuccess() {
                        QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                        flowResult.success = true;
                        callback.onResult(flowResult);
                    }

                    @Override
                    public void onLoadFail(@Nullable String s) {
                        QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                        flowResult.success = false;
                        callback.onResult(flowResult);
                    }
                });
            }

            @Override
            public void prepareDynamicRes(final String configName, final QuarkitTestActivity.IQuarkitTestResultCallback callback) {
                // Only the PAITI_V3 name triggers a download; for any other name this method
                // returns without calling back.
                if (TextUtils.equals(configName, QuarkitTestActivity.HARDCODE_TEST_CONFIG.PAITI_V3.getName())) {
                    MNNDownloadManager.getInstance().downloadModel("topic_detect", "test", true,
                            new MNNDownloadManager.DownloadListener() {
                                @Override
                                public void onProgress(int i) {
                                }

                                @Override
                                public void onSuccess(DownloadData.ModelInfo modelInfo) {
                                    QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                                    flowResult.success = true;
                                    // The result carries the requested config name plus the local
                                    // path and version reported by the download.
                                    flowResult.dynamicTestConfig = new QuarkitTestActivity.DynamicTestConfig(configName, modelInfo.getPath(), modelInfo.getVersion());
                                    callback.onResult(flowResult);
                                }

                                @Override
                                public void onFail() {
                                    // On failure, success is left unset and no dynamicTestConfig
                                    // is attached.
                                    QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                                    callback.onResult(flowResult);
                                }
                            }, true);
                }
            }

            @Override
            public void prepareHardcodeRes(QuarkitTestActivity.HARDCODE_TEST_CONFIG configName, QuarkitTestActivity.IQuarkitTestResultCallback callback) {
                // Hardcoded configs need no preparation, so success is reported at once for every
                // configName.
                QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                flowResult.success = true;
                callback.onResult(flowResult);
            }
        });
    }
}
