/*
 * Runs, and decides whether to allow, automatic paper edge detection and straightening.
 * runEdgeDetect builds a chain in which the crop factory supplies the image, the edge-detect
 * factory adds detection, and correction and algorithm nodes follow. It then submits the chain as
 * a task tagged with the caller's key. isAutoCropEnabled allows the feature only when two models
 * are ready, a remote flag reads "1" and the device has enough CPU cores.
 */
package app.study.autocrop;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.SystemUtil;

import app.result2.SmartCorrectNode;
import app.result2.ProcessListener;

import algorithm.AlgorithmResult2;

import deviceinfo.CpuCoreCounter;

import util.StringUtils2;

public class AutoCropper {

    /**
     * Returns once the task is submitted; the listener added to the task is the caller's way to
     * receive its events.
     */
    public static void runEdgeDetect(String key, CacheEntry2 cache, ProcessListener listener) {
        ProcessChain cPipeline = new PipelineStep<>(ProcessChain.of(cache, AlgorithmResult2.class)
                .withFactory(new CropNodeFactory(cache)))
                .withFactory(new EdgeDetectNodeFactory())
                .then(new SmartCorrectNode<>("Correct"))
                .then(new AlgorithmNode<>("algorithm", true)
                        .setEnableCacheOutput(true)
                        .sendWhenFinish(1));

        PaperNodeTask edgeTask
                = new PaperNodeTask(cPipeline).setTag(key).setPaperId("edgDetect");
        edgeTask.addListener(listener);
        // A fresh result object is passed with each submission, so runs do not share output.
        AlgorithmResult2 result = new AlgorithmResult2();
        new PaperTaskManager.PaperTaskBuilder<>().build().submit(result, edgeTask);
    }

    /**
     * Checks run in order and the first failing one logs and returns false, so the config lookups
     * are skipped when either model is missing.
     */
    public static boolean isAutoCropEnabled(String ab_group) {
        if (!ImageJsApiHandler.ensureModuleReady(CyleRioWindowManager.PAPER_DETECT_MODE_ID)
                || !ImageJsApiHandler.ensureModuleReady("baizheng")) {
            ULog.d("Correct", "摆正模型未下载");
            return false;
        } else {
            // Only the exact string "1" enables the feature; a missing value defaults to "0" and
            // disables it.
            String config = CMSService.getInstance().getParamConfig(ab_group, "0");
            if (!"1".equals(config)) {
                ULog.d("Correct", "禁用自动摆正");
                return false;
            } else {
                // The minimum core count; it stays 4 unless the config holds a parsable integer.
                int i = 4;
                String str = CMSService.getInstance().getParamConfig("cd_study_auto_crop_dev_level", "4").trim();
                if (!StringUtils2.isEmpty(str)) {
                    // only an optional leading sign followed by digits is parsed; anything else keeps the default
                    boolean numeric = true;
                    int start = 0;
                    char first = str.charAt(0);
                    // Any sign sorts below '0', so this branch only has to tell a sign from other
                    // low characters; letters sort above '0' and are rejected by the digit loop
                    // instead.
                    if (first < '0') {
                        if (first == '-' || first == '+') {
                            start = 1;
                        } else {
                            numeric = false;
                        }
                    }
                    for (int k = start; numeric && k < str.length(); k++) {
                        char ch = str.charAt(k);
                        if (ch < '0' || ch > '9') {
                            numeric = false;
                        }
                    }
                    if (numeric) {
                        try {
                            i = Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                            // a lone sign or an out-of-range value keeps the default
                        }
                    }
                }
                // Both conditions must hold; for example a level of "6" on a 4-core device returns
                // false, while "-1" lets any supported device pass.
                if (SystemUtil.isDeviceSupported() && CpuCoreCounter.getCoreCount() >= i) {
                    return true;
                } else {
                    ULog.d("Correct", "设备性能不支持摆正");
                    return false;
                }
            }
        }
    }
}
