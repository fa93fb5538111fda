/*
 * Turns template JSON into MivoViaTemplate objects, opens templates for preview through the host
 * presenter, and starts exports whose results come back through a caller listener. The parse
 * methods return null on any exception, and the preview methods show a short "preview not
 * supported" toast instead of passing an exception on. Every method first asks the static surgeon
 * flag about its key and, when that key is supported, dispatches there and skips its own body.
 */
package com.talvovex.publish;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.bean.AiHistoryData;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplateProcessor;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplatePublishData;
import com.alrivik.feature.videotemplate.export.MivoViaTemplateExporter;
import com.alrivik.ui.toast.ToastManager;

import org.json.JSONArray;
import org.json.JSONObject;

import host.HostHolder;
import app.aistudio.router.UrlInterceptor;

/**
 * @Description: 模板相关实用工具类
 */
public class MivoViaTemplateHelper {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Holds the exporter from the most recent exportTemplate call; each call replaces it, and the
     * wrapper callbacks read this field at the moment they release it.
     */
    private MivoViaTemplateExporter exporter;

    public static MivoViaTemplate parseVideoTemplate(String json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (MivoViaTemplate) surgeon.surgeon$dispatch("1", new Object[]{json});
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only the array under "pags" is used; a missing key or a non-array value gives null
            // here, and the method then returns null.
            JSONArray array = jsonObject.optJSONArray("pags");
            if (array == null) {
                return null;
            }
            // Just the first element is parsed, re-serialized to a string for fromJson; an empty
            // array makes getJSONObject(0) throw, which the catch turns into null. For
            // {"pags":[a,b]} only a is read.
            MivoViaTemplatePublishData publishData = MivoViaTemplatePublishData.fromJson(array.getJSONObject(0).toString());
            if (publishData == null) {
                return null;
            }
            return publishData.buildVideoTemplate();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a template from history JSON through AiHistoryData and then MivoViaTemplateProcessor;
     * any exception from either step yields null.
     */
    public static MivoViaTemplate parseHistoryTemplate(String json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MivoViaTemplate) surgeon.surgeon$dispatch("2", new Object[]{json});
        }
        try {
            AiHistoryData historyData = AiHistoryData.jsonToObject(json);
            return MivoViaTemplateProcessor.INSTANCE.create(historyData);
        } catch (Exception e) {
            return null;
        }
    }

    public static void previewPublishTemplate(String title, String json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{title, json});
            return;
        }
        try {
            // parseVideoTemplate reports bad JSON as null rather than throwing, so the catch here
            // covers the host lookup, the cast of the presenter to UrlInterceptor and the open
            // call.
            MivoViaTemplate template = parseVideoTemplate(json);
            UrlInterceptor urlInterceptor = (UrlInterceptor) HostHolder.instance.getHost().getMellaZoPresenter();
            urlInterceptor.openVideoTemplate(null, template, title, true);
        } catch (Exception e) {
            ToastManager.getInstance().showToast("暂不支持预览", Toast.LENGTH_SHORT);
        }
    }

    public static void previewHistoryTemplate(String title, String json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{title, json});
            return;
        }
        try {
            // Unlike previewPublishTemplate, the parsed AiHistoryData is handed to
            // openVideoTemplate directly instead of being turned into a MivoViaTemplate through
            // parseHistoryTemplate; a parse exception shows the same toast.
            AiHistoryData template = AiHistoryData.jsonToObject(json);
            UrlInterceptor urlInterceptor = (UrlInterceptor) HostHolder.instance.getHost().getMellaZoPresenter();
            urlInterceptor.openVideoTemplate(null, template, title, true);
        } catch (Exception e) {
            ToastManager.getInstance().showToast("暂不支持预览", Toast.LENGTH_SHORT);
        }
    }


    /**
     * 导出模板
     */
    public boolean exportTemplate(MivoViaTemplate template, String tag, MivoViaTemplateExporter.ExportListener listener) {
        // A true result only means the export was started and returned code 0; the outcome arrives
        // later through the listener. False comes from a null template, a nonzero code from
        // export, or any Throwable, errors included, raised while creating the exporter, setting
        // its listener or calling export.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, template, tag, listener});
        }
        if (template == null) {
            return false;
        }
        try {
            exporter = new MivoViaTemplateExporter();
            // The wrapper has its own surgeon flag with keys 1 to 5, separate from the helper's.
            // Progress and start are forwarded untouched, and every forward checks that the
            // caller's listener is not null.
            exporter.setListener(new MivoViaTemplateExporter.ExportListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onProgress(int progress) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "2")) {
                        surgeon1.surgeon$dispatch("2", new Object[]{this, progress});
                        return;
                    }
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }

                @Override
                public void onStart() {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "1")) {
                        surgeon1.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onFail(int errorCode, @Nullable String errorMsg) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "3")) {
                        surgeon1.surgeon$dispatch("3", new Object[]{this, errorCode, errorMsg});
                        return;
                    }
                    // Failure releases the exporter first, then forwards the code and the message,
                    // which may be null.
                    exporter.release();
                    if (listener != null) {
                        listener.onFail(errorCode, errorMsg);
                    }
                }

                @Override
                public void onSuccess(@NonNull String filePath) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "4")) {
                        surgeon1.surgeon$dispatch("4", new Object[]{this, filePath});
                        return;
                    }
                    // Releases the exporter before the caller is notified, as fail and cancel do.
                    exporter.release();
                    if (listener != null) {
                        listener.onSuccess(filePath);
                    }
                }

                @Override
                public void onCancel() {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "5")) {
                        surgeon1.surgeon$dispatch("5", new Object[]{this});
                        return;
                    }
                    exporter.release();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            // "publish" is passed as a fixed third argument beside the caller's tag; any code
            // other than 0, negative or positive, makes the method return false.
            int code = exporter.export(template, tag, "publish");
            if (code != 0) {
                return false;
            }
        } catch (Throwable throwable) {
            return false;
        }
        return true;
    }
}
