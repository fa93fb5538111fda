/*
 * Starts OCR requests by passing each one, together with the request info of the current request
 * holder, to an OcrServiceImpl. Most start methods replace the request's callback with a wrapper
 * that either stores returned page data in the CyleRioViewModel or reports timing stats, then
 * hands the result on unchanged. A failure while starting turns into a null result for the
 * callback. The constructor also observes the view model's OCR text, so each non-empty text posts
 * runSafely, which calls the inherited runPendingRequest.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import c62.OcrActionContext;
import c62.OcrRequest;
import c62.OcrRequestHolder;
import imageedit.PageData;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imageocr.OcrService;
import com.alrivik.feature.study.edit.imageocr.OcrServiceImpl;
import com.alrivik.feature.study.imageocr.DefaultActionHandler;
import com.alrivik.model.SettingFlags;

import java.util.HashMap;
import java.util.Map;

import app.stats.StatReporter;

public class StatefulPageOCREditActionHandler extends DefaultActionHandler {

    @NonNull
    protected final CyleRioViewModel viewModel;

    /**
     * Created in the constructor as an OcrServiceImpl; every start method casts it back to that
     * class to reach the mode-specific calls.
     */
    @NonNull
    protected final OcrService ocrService;

    public StatefulPageOCREditActionHandler(@NonNull OcrActionContext actionContext, @NonNull CyleRioViewModel viewModel) {
        super(actionContext);
        this.viewModel = viewModel;
        this.ocrService = new OcrServiceImpl(actionContext.getContext());
        // With a null view model no observer is registered, so OCR text never triggers pending
        // requests.
        if (viewModel != null) {
            viewModel.getOcrTextLive().addObserver(new OcrTextObserver(this));
        }
    }

    /**
     * Posted by OcrTextObserver; any Throwable from runPendingRequest is caught here and goes no
     * further.
     */
    public static void runSafely(StatefulPageOCREditActionHandler thiz) {
        try {
            thiz.runPendingRequest();
        } catch (Throwable throwable) {
        }
    }

    /**
     * No try block here: an exception from the holder or the service reaches the caller, and the
     * callback is not given null.
     */
    public void startOcr(OcrRequest<PageData> ocrRequest) {
        ((OcrServiceImpl) this.ocrService).startOcr(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), ocrRequest);
    }

    public void startOcrBatch(OcrRequest<PageData> ocrRequest) {
        // The request is passed through unchanged; if starting throws, deliverNoResult still ends
        // the request with one null callback.
        try {
            ((OcrServiceImpl) this.ocrService).startOcrBatch(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), ocrRequest);
        } catch (Exception e) {
            deliverNoResult(ocrRequest);
        }
    }

    public void startOcrSection(OcrRequest<PageData> ocrRequest) {
        try {
            ((OcrServiceImpl) this.ocrService).startOcrSection(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), ocrRequest);
        } catch (Exception e) {
            deliverNoResult(ocrRequest);
        }
    }

    public void startOcrLines(OcrRequest<PageData> ocrRequest) {
        try {
            ((OcrServiceImpl) this.ocrService).startOcrLines(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), ocrRequest);
        } catch (Exception e) {
            deliverNoResult(ocrRequest);
        }
    }

    /**
     * Like startOcr, exceptions propagate and no null result is delivered.
     */
    public void startOcrText(OcrRequest<PageData> ocrRequest) {
        ((OcrServiceImpl) this.ocrService).startOcrText(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), ocrRequest);
    }

    public void startOcrWithCallback(OcrRequest<PageData> ocrRequest) {
        try {
            // The caller's callback is saved before being replaced; the wrapper forwards to this
            // saved reference, because ocrRequest.callback now points at the wrapper itself.
            final ValueCallback<PageData> callback = ocrRequest.callback;
            ocrRequest.callback = new ValueCallback<PageData>() {
                @Override
                public void onReceiveValue(PageData pageData) {
                    // Only non-null results go into the page data store, but null is still
                    // forwarded so the caller sees the failure.
                    if (pageData != null) {
                        viewModel.getPageDataStore().add(pageData);
                    }
                    if (callback != null) {
                        callback.onReceiveValue(pageData);
                    }
                }
            };
            ((OcrServiceImpl) this.ocrService).startOcrWithCallback(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), ocrRequest);
        } catch (Exception e) {
            // ocrRequest.callback may already be the wrapper, so the null passes through it:
            // nothing is stored and the saved callback receives null.
            deliverNoResult(ocrRequest);
        }
    }

    /**
     * Stores and forwards results like startOcrWithCallback, using the service's table call.
     */
    public void startOcrWithTable(OcrRequest<PageData> ocrRequest) {
        try {
            final ValueCallback<PageData> callback = ocrRequest.callback;
            ocrRequest.callback = new ValueCallback<PageData>() {
                @Override
                public void onReceiveValue(PageData pageData) {
                    if (pageData != null) {
                        viewModel.getPageDataStore().add(pageData);
                    }
                    if (callback != null) {
                        callback.onReceiveValue(pageData);
                    }
                }
            };
            ((OcrServiceImpl) this.ocrService).startOcrWithTable(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), ocrRequest);
        } catch (Exception e) {
            deliverNoResult(ocrRequest);
        }
    }

    /**
     * This wrapper reports timing stats instead of storing page data; the result is forwarded
     * whether or not the stats step succeeds.
     */
    public void startOcrWithStats(OcrRequest<PageData> requestParams) {
        try {
            final ValueCallback<PageData> callback = requestParams.callback;
            requestParams.callback = new ValueCallback<PageData>() {
                @Override
                public void onReceiveValue(PageData pageData) {
                    if (pageData != null) {
                        final Map<String, Object> extras = pageData.extras;
                        // Stats run only when the result has extras with a non-null stat_map
                        // entry.
                        if (extras != null && extras.get("stat_map") != null) {
                            // Any exception in the stats work, including the unchecked stat_map
                            // cast, is caught here and drops only the report, not the forwarding.
                            try {
                                Map<String, String> stat_map = (Map<String, String>) extras.get("stat_map");
                                // With the camera_imageocr_debug setting on, a labelled multi-line
                                // summary of the same timings is posted to the view model's debug
                                // live data.
                                if (SettingFlags.getBoolean("camera_imageocr_debug", false)) {
                                    String dbgInfo = "总耗时 : " + stat_map.get("alg_tt");
                                    dbgInfo += "\n建连耗时（dns+tcp+ssl） : " + stat_map.get("alg_ct");
                                    dbgInfo += "\n服务端总耗时（包括算法） : " + stat_map.get("alg_filter_total_time");
                                    dbgInfo += "\n算法处理耗时 : " + stat_map.get("alg_filter_req_time");
                                    dbgInfo += "\n上传算法图耗时 : " + stat_map.get("alg_upload_ret_time");
                                    dbgInfo += "\n数据上下行耗时 : " + (Integer.valueOf(stat_map.get("alg_tt")) - Integer.valueOf(stat_map.get("alg_filter_total_time")) - Integer.valueOf(stat_map.get("alg_ct")));
                                    dbgInfo += "\n总耗时2 : " + stat_map.get("alg_all_total_time");
                                    dbgInfo += "\nchid : " + stat_map.get("alg_r_chid");
                                    dbgInfo += "\n\n点击复制上述内容";
                                    viewModel.getDebugLive().postValue(dbgInfo);
                                }

                                // Copies the request's params, so the keys added below leave
                                // requestParams.params unchanged.
                                Map<String, String> statValues = new HashMap<>(requestParams.params);
                                statValues.put("alg_tt", stat_map.get("alg_tt"));

                                statValues.put("alg_ct", stat_map.get("alg_ct"));

                                statValues.put("alg_filter_total_time", stat_map.get("alg_filter_total_time"));

                                statValues.put("alg_filter_req_time", stat_map.get("alg_filter_req_time"));

                                statValues.put("alg_upload_ret_time", stat_map.get("alg_upload_ret_time"));

                                // Transfer time is total minus server total minus connect time:
                                // alg_tt 900, alg_filter_total_time 600 and alg_ct 100 give 200. A
                                // missing or non-numeric value makes Integer.valueOf throw, which
                                // skips the whole report.
                                statValues.put("alg_data_trans_time", String.valueOf(Integer.valueOf(stat_map.get("alg_tt")) - Integer.valueOf(stat_map.get("alg_filter_total_time")) - Integer.valueOf(stat_map.get("alg_ct"))));

                                statValues.put("alg_all_total_time", stat_map.get("alg_all_total_time"));

                                statValues.put("alg_filter_service_time", stat_map.get("alg_filter_service_time"));

                                statValues.put("alg_real_time", stat_map.get("alg_real_time"));

                                // The same subtraction starting from alg_all_total_time: 1000 -
                                // 600 - 100 gives 300.
                                statValues.put("alg_data_trans_time2", String.valueOf(Integer.valueOf(stat_map.get("alg_all_total_time")) - Integer.valueOf(stat_map.get("alg_filter_total_time")) - Integer.valueOf(stat_map.get("alg_ct"))));

                                statValues.put("alg_r_chid", stat_map.get("alg_r_chid"));

                                statValues.put("highlight_type", (String) extras.get("highlight_type"));

                                // Both intervals use this one timestamp and are computed before
                                // lastTimestamp is overwritten; updating it first would make
                                // connect_interval 0.
                                long current = System.currentTimeMillis();

                                statValues.put("connect_interval", String.valueOf(current - StatReporter.lastTimestamp));
                                statValues.put("f_connect_interval", String.valueOf(current - StatReporter.startTimestamp));

                                // Shared static state: the next stats result measures
                                // connect_interval from this report's time.
                                StatReporter.lastTimestamp = current;

                                StatReporter.report(statValues);
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onReceiveValue(pageData);
                    }
                }
            };
            ((OcrServiceImpl) this.ocrService).startOcrWithStats(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), requestParams);
        } catch (Exception e) {
            deliverNoResult(requestParams);
        }
    }

    /**
     * Uses the same storing wrapper as startOcrWithCallback, with the service's basic call.
     */
    public void startOcrBasic(OcrRequest<PageData> ocrRequest) {
        try {
            final ValueCallback<PageData> callback = ocrRequest.callback;
            ocrRequest.callback = new ValueCallback<PageData>() {
                @Override
                public void onReceiveValue(PageData pageData) {
                    if (pageData != null) {
                        viewModel.getPageDataStore().add(pageData);
                    }
                    if (callback != null) {
                        callback.onReceiveValue(pageData);
                    }
                }
            };
            ((OcrServiceImpl) this.ocrService).startOcrBasic(((OcrRequestHolder) requestHolder.getCurrent().getValue()).getRequestInfo(), ocrRequest);
        } catch (Exception e) {
            deliverNoResult(ocrRequest);
        }
    }

    /**
     * Delivers null as the failure result and does nothing when the request or its callback is
     * null.
     */
    private static void deliverNoResult(OcrRequest<PageData> ocrRequest) {
        if (ocrRequest != null && ocrRequest.callback != null) {
            ocrRequest.callback.onReceiveValue(null);
        }
    }
}
