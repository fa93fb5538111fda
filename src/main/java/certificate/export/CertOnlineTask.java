/*
 * Runs the online certificate-photo engine. release downloads resources and initAlgorithm
 * initialises the algorithm, both as Rx chains held in engineDisposables. saveResult then sends a
 * photo through an optional local face check and remote matting, crops it around the face mesh and
 * posts the shared model. Each edit method builds a fresh stats map and calls applyFilterRequest,
 * which reuses a cached result for the model's current filter effect or submits a remote enhance
 * task through the lazily built taskManager. The cropTag stored by the crop step feeds every later
 * enhance request, and results pass through applyParams, which reloads the model.
 */
package certificate.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.ucweb.common.util.thread.ThreadManager;

import app.cloud.request.ErrorHandlingNode;
import certificate.resource.ResourceLoader;
import certificate.stats.CertStats;
import certificate.stats.CertificateStats;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Engine whose status is 3, and that number is written as engine_type into every stats map it
 * builds. Work on the captured photo goes into taskDisposables, while resource download and
 * algorithm init go into engineDisposables.
 */
public class CertOnlineTask extends CertificateEngine {
    /**
     * Tag given to the last createHumanCropTask call, which is the paperType passed to saveResult
     * (for example "portrait" from applyEdit). submitEnhanceTask passes it to each enhance node,
     * so it is null until a crop has started.
     */
    private String cropTag;
    /**
     * Created on first use by createHumanCropTask or submitFilterTask. remoteMatting and
     * submitEnhanceTask use it without a null check, and they are only reached after one of those
     * two has built it.
     */
    private PaperTaskManager<CertificateImageInfo> taskManager;

    /**
     * Setting up the engine only starts the resource download through release, which loads
     * resources and frees nothing here.
     */
    @Override
    public void initEngine(Context context) {
        release();
    }

    @Override
    public void initAlgorithm(Context context) {
        // Returns at once while the engine is already running, so a repeated call does not start a
        // second init chain.
        if (this.running) {
            return;
        }
        // Stats record state "init" and step 1, so later elapsed-time reports measure from this
        // point.
        CertificateStats.setState("init");
        CertificateStats.markStepStart(1);
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && listener != null) {
            listener.onInitStart();
        }
        // InitAlgorithmSource runs on the shared executor. ExportCompletionConsumer handles
        // emitted items, LoadErrorConsumer handles failures, and EngineReadyRunnable runs on
        // completion.
        Disposable disposable = io.reactivex.Observable.create(new InitAlgorithmSource(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getExecutor()))
                .subscribe(new ExportCompletionConsumer(this),
                    new LoadErrorConsumer(this),
                    new EngineReadyRunnable(this));
        // Kept in engineDisposables so this chain can be disposed together with the resource
        // download.
        engineDisposables.add(disposable);
    }

    /**
     * Starts the resource download through ResourceLoader and maps the result through
     * WamaInitResultMapper2 on the shared executor. Success goes to DownloadDoneConsumer and
     * failure to DownloadErrorConsumer2. Stats state "download" and step 0 are set before the
     * chain is built.
     */
    @Override
    public void release() {
        CertificateStats.setState("download");
        ULog.i("CertNOnlineTask", "下载<Upipe/Walle>");
        CertificateStats.markStepStart(0);
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && listener != null) {
            listener.onDownloadStart();
        }
        Disposable disposable = ResourceLoader.load(120000L)
                                  .flatMap(new WamaInitResultMapper2())
                                  .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getExecutor()))
                                  .subscribe(new DownloadDoneConsumer(this),
            new DownloadErrorConsumer2(this));
        engineDisposables.add(disposable);
    }

    /**
     * Constant engine id. Every params map in this class records it as engine_type, and saveResult
     * also reports the take-image cost under it.
     */
    @Override
    public int getStatus() {
        return 3;
    }

    /**
     * Chains the crop on the shared executor. createHumanCropTask runs local detection and remote
     * matting, LocalFaceCropMapper follows, and handleCropResult stores and crops the result. The
     * tool-panel callbacks then run on the main thread. The caller's params map is filled along
     * the way and given to both callbacks, so it must be mutable and not null.
     */
    @Override
    public void saveResult(final Bitmap bitmap, final String paperType, final HashMap<String, String> params) {
        ULog.i("CertNOnlineTask", "processHumanCrop");
        // Step 6 must be marked before the chain runs, because createHumanCropTask reports
        // elapsedSince(6) as wait_ready_cost.
        CertificateStats.markStepStart(6);
        CertificateStats.reportTakeImgCost(String.valueOf(getStatus()));
        params.put("engine_type", String.valueOf(getStatus()));
        // Measures the time since step 3, which this method does not mark itself.
        params.put("take_img_cost", CertificateStats.elapsedSince(3));
        params.put("task_name", paperType);

        if (CmsFeatureSwitch.isCertificateTraceEnabled() && listener != null) {
            listener.onCropStart();
        }
        // CertStats takes the current CertificateStats session before its crop start is recorded,
        // so the crop start, crop end and result reports share that session.
        CertStats.setSession(CertificateStats.getSession());
        CertStats.onCropStart();
        Disposable disposable = io.reactivex.Observable.just(bitmap)
                                      .flatMap(b -> {
                                          return createHumanCropTask(this, paperType, params, (Bitmap) b);
                                      })
                                      .flatMap(new LocalFaceCropMapper(this, params, bitmap))
                                      .flatMap(b -> {
                                          return handleCropResult(this, bitmap, params, (Bitmap) b);
                                      })
                                      .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getExecutor()))
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new ToolPanelCallback(this, params),
                                          new ToolPanelNavigator(this, params));
        // Joins taskDisposables so the crop can be cancelled along with other photo work.
        taskDisposables.add(disposable);
    }

    /**
     * Final crop step, run on the executor after matting. The untouched input bitmap is saved to a
     * temp file as originalPath. The matted bitmap b is cached in the background by
     * SelfieCacheRunnable and cropped by processBitmap. The cutout is stored only when the crop
     * result is not null. The model is posted with postValue, which may be called from the
     * executor thread this runs on.
     */
    public static io.reactivex.ObservableSource handleCropResult(CertOnlineTask certOnlineTask, final Bitmap bitmap, final HashMap<String, String> params, Bitmap b) {
        CertStats.onCropEnd();
        certOnlineTask.originalPath = certOnlineTask.saveBitmapToTemp(bitmap, false, 1f);
        certOnlineTask.model.setTemplateId(certOnlineTask.originalPath);
        certOnlineTask.reportFaceImage(certOnlineTask.originalPath, "cert");
        ThreadManager.getExecutor().execute(new SelfieCacheRunnable(certOnlineTask, b));
        Bitmap result = certOnlineTask.processBitmap(b);
        if (result != null) {
            certOnlineTask.model.setCutoutBitmap(result);
        }
        CertStats.reportCropResult(params);
        certOnlineTask.getModelResultLiveData().postValue(certOnlineTask.model);
        return io.reactivex.Observable.just(result);
    }

    /**
     * True only when the map holds "face_result" as a Number whose intValue is 1. A null, empty or
     * keyless map, or a null value, gives false. Because intValue truncates, 1.0 and 1.7 both
     * count while 0.9 does not. A value that is not a Number throws ClassCastException at the
     * cast.
     */
    static boolean hasFaceResult(CertOnlineTask certOnlineTask, Map map) {
        boolean hasFaceResult = false;
        if (map == null || map.isEmpty() || !map.containsKey("face_result")) {
            return hasFaceResult;
        }
        Number result = (Number) map.get("face_result");
        if (result != null) {
            hasFaceResult = result.intValue() == 1;
        }
        return hasFaceResult;
    }

    /**
     * Builds taskManager if needed, stores tag as cropTag, records wait_ready_cost and marks step
     * 5. It then chooses between detect-then-matting and direct remote matting. The readiness flag
     * is read once, when the flatMap in saveResult reaches this call, and not when later steps
     * run. Errors are reported through ErrorReportConsumer and still passed downstream.
     */
    public static io.reactivex.ObservableSource createHumanCropTask(CertOnlineTask certOnlineTask, String tag, HashMap params, final Bitmap bitmap) {
        if (certOnlineTask.taskManager == null) {
            certOnlineTask.taskManager = new PaperTaskManager.PaperTaskBuilder<CertificateImageInfo>().build();
        }
        ULog.i("CertNOnlineTask", "createHumanCropTask");
        params.put("wait_ready_cost", CertificateStats.elapsedSince(6));
        CertificateStats.markStepStart(5);
        certOnlineTask.cropTag = tag;
        CertificateStats.setState("matting");
        return io.reactivex.Observable.just(certOnlineTask.isTaskIdle())
                .flatMap(ready -> detectThenMatting(certOnlineTask, params, bitmap, tag, ready))
                .doOnError(new ErrorReportConsumer(params));
    }

    /**
     * When isResReady is false, the local check is skipped, local_check_not_ready is set to 1 and
     * remote matting starts at once. Otherwise FaceDetectionStarter runs a local face detection,
     * and LocalDetectErrorMapper turns a detection error into an item. An emitted Boolean.FALSE
     * ends the chain with the current model and sets local_check_no_face to 1. Any other value
     * goes on to remote matting.
     */
    public static io.reactivex.ObservableSource detectThenMatting(CertOnlineTask certOnlineTask, final HashMap<String, String> params, final Bitmap bitmap, final String tag, Boolean isResReady) {
        ULog.i("CertNOnlineTask", "Local detect: isResReady = " + isResReady);
        io.reactivex.Observable source;
        if (!isResReady) {
            ULog.i("CertNOnlineTask", "remote matting now");
            params.put("local_check_not_ready", "1");
            source = certOnlineTask.remoteMatting(bitmap, tag);
        } else {
            if (CmsFeatureSwitch.isCertificateTraceEnabled() && certOnlineTask.listener != null) {
                certOnlineTask.listener.onLocalDetectStart(tag, certOnlineTask.isTaskIdle());
            }
            io.reactivex.Observable detectSource = io.reactivex.Observable.create(new FaceDetectionStarter(certOnlineTask, bitmap));
            source = detectSource.onErrorReturn(new LocalDetectErrorMapper(
                                 certOnlineTask, params))
                         .flatMap(b -> {
                             // On a no-face result no remote request is sent, and the trace
                             // listener gets code -200 with the same reason string that goes into
                             // params.
                             if (b == Boolean.FALSE) {
                                 params.put("local_check_no_face", "1");
                                 if (CmsFeatureSwitch.isCertificateTraceEnabled() && certOnlineTask.listener != null) {
                                     certOnlineTask.listener.onLocalDetectResult(false, -200, "local_check_no_face");
                                 }
                                 return io.reactivex.Observable.just(certOnlineTask.model);
                             }
                             if (CmsFeatureSwitch.isCertificateTraceEnabled() && certOnlineTask.listener != null) {
                                 certOnlineTask.listener.onLocalDetectResult(true, 0, "");
                             }
                             ULog.i("CertNOnlineTask", "remote matting after detect");
                             return certOnlineTask.remoteMatting(bitmap, tag);
                         });
        }
        return source;
    }

    @Override
    protected void updateCrop() {
        // The model is loaded and its bitmaps prepared; the model is posted as the engine result
        // and a failure is only logged.
        // The disposable joins taskDisposables so it is cancelled with the other work.
        Disposable disposable = loadCertModel()
                .flatMap(new StartLocalTaskMapper(this))
                .observeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getExecutor()))
                .subscribe(new EngineResultConsumer(this),
                    new ResizeErrorLogConsumer());
        taskDisposables.add(disposable);
    }

    /**
     * Crops to the rect that CropRectUtil derives from the face mesh. With no mesh or a null
     * bitmap, the input is returned as is. For a 1000x800 bitmap, a 600x700 rect is cropped. A
     * 1000x800 rect (same size), a 1200x700 rect (too wide) or a zero-width rect leaves the bitmap
     * unchanged.
     */
    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        if (model.getFaceMesh() != null && bitmap != null) {
            Rect rect = CropRectUtil.toCropRect(bitmap, model.getFaceMesh());
            // crop only when the rect is valid and smaller than the bitmap
            if (rect.width() > 0 && rect.height() > 0 && rect.width() <= bitmap.getWidth()
                    && rect.height() <= bitmap.getHeight()
                    && (rect.width() != bitmap.getWidth() || rect.height() != bitmap.getHeight())) {
                bitmap = BitmapFactoryUtils.crop(bitmap, rect.left, rect.top, rect.width(), rect.height());
            }
        }
        return bitmap;
    }

    /**
     * When a filter result arrives, filter_request_cost is taken as the time since step 11 and
     * filter success is reported. Step 13 and generation start are then marked. The model is
     * reloaded through loadCertModel, and FilterResizeStatsMapper turns it into the output.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyParams(io.reactivex.Observable<Bitmap> single, HashMap<String, String> params) {
        return single.flatMap(resultBitmap -> {
            // applyFilterRequest marks step 11, so for results that pass through it, this cost
            // measures from the start of the request.
            params.put("filter_request_cost", CertificateStats.elapsedSince(11));
            CertStats.reportFilterResult(true, params);
            CertificateStats.markStepStart(13);
            CertStats.onGenerateStart();
            return loadCertModel().flatMap(new FilterResizeStatsMapper(this, params));
        });
    }

    /**
     * An edit restarts the full crop path with the task name "portrait".
     */
    @Override
    public void applyEdit(Bitmap bitmap, HashMap<String, String> params) {
        saveResult(bitmap, "portrait", params);
    }

    /**
     * A null effect gives an error Observable and leaves the model unchanged. Otherwise the effect
     * becomes the model's current filter, which the other apply methods later read, and it is sent
     * with filter_type "filter".
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyFilter(FilterEffect effect, final HashMap<String, String> params) {
        if (effect == null) {
            return io.reactivex.Observable.error(new Throwable("filter == null"));
        } else {
            model.setFilterEffect(effect);
        }
        params.put("filter_type", "filter");
        return applyFilterRequest(effect, params);
    }

    /**
     * Like most edit methods, the request uses the model's current filter effect, and the argument
     * only fills the trace fields. Those fields are added only when tracing is on and the argument
     * is not null. Each call gets a new filter trace id before the filter start is recorded.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyModelEffect(final GazeCalibFilter filter) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "gazaCalib");
        params.put("engine_type", String.valueOf(getStatus()));
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && filter != null) {
            params.put("filter_id", filter.getId());
            params.put("filter_data", JSON.toJSONString(filter));
            params.put("dim_1", "AI矫正/眼神");
        }
        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new ReportFailureConsumer(params));
    }

    /**
     * Sends the current filter effect with filter_type "clothes". When tracing is on, the clothes
     * id picks the dim_1 label.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyClothes(final ClothesModel clothes) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "clothes");
        params.put("engine_type", String.valueOf(getStatus()));

        if (CmsFeatureSwitch.isCertificateTraceEnabled() && clothes != null) {
            params.put("filter_id", "clothes_" + clothes.getId());
            params.put("filter_data", JSON.toJSONString(clothes));

            String serverId = clothes.getId();
            if (!TextUtils.isEmpty(serverId)) {
                // "woman" also contains "man", so it is checked first
                if (serverId.contains("woman")) {
                    params.put("dim_1", "换装/女装");
                } else if (serverId.contains("man")) {
                    params.put("dim_1", "换装/男装");
                } else if (serverId.contains("boy_child")) {
                    params.put("dim_1", "换装/男童");
                } else if (serverId.contains("girl_child")) {
                    params.put("dim_1", "换装/女童");
                } else if (serverId.contains("child")) {
                    params.put("dim_1", "换装/童装");
                }
            }
        }
        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new FailLogConsumerB(params));
    }

    /**
     * Sends the current filter effect with filter_type "bg". It records no trace fields, trace id
     * or filter start.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyGradientBg(final GradientBgModel modelResult) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "bg");
        params.put("engine_type", String.valueOf(getStatus()));
        return applyFilterRequest(currentFilter, params).doOnError(new FailLogConsumer(params));
    }

    /**
     * Sends the current filter effect. When tracing is on and a template is given, the template id
     * picks the dim_1 label.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyTemplate(final TemplateModel template) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_type", String.valueOf(getStatus()));
        params.put("filter_type", "hair");
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && template != null) {
            params.put("filter_id", "template_" + template.getId());
            params.put("filter_data", JSON.toJSONString(template));

            String serverId = template.getId();
            if (!TextUtils.isEmpty(serverId)) {
                // The child ids are tested first because "boy_child" also contains "boy" and
                // "girl_child" contains "girl". For example, "boy_child_1" gets the boy-child
                // label, not the men's label.
                if (serverId.contains("boy_child")) {
                    params.put("dim_1", "模板/男童");
                } else if (serverId.contains("girl_child")) {
                    params.put("dim_1", "模板/女童");
                } else if (serverId.contains("boy")) {
                    params.put("dim_1", "模板/男士");
                } else if (serverId.contains("girl")) {
                    params.put("dim_1", "模板/女士");
                }
            }
        }
        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new FailLogConsumerC(params));
    }

    /**
     * Changes the background colour by sending the current filter effect with filter_type "bg".
     * Trace fields are added only when tracing is on and a colour model is given.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyDravoLio(final DravoLioModel colorModel) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "bg");
        params.put("engine_type", String.valueOf(getStatus()));
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && colorModel != null) {
            params.put("filter_id", "bg");
            params.put("filter_data", JSON.toJSONString(colorModel));
            params.put("dim_1", "换背景");
        }
        return applyFilterRequest(currentFilter, params).doOnError(new FailureConsumer2(params));
    }

    /**
     * Always submits a new task with filter_type "crop" and skips the cache check that
     * applyFilterRequest does. FilterResultMapper then maps the result that applyParams produces.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyDefault() {
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "crop");
        params.put("engine_type", String.valueOf(getStatus()));
        return applyParams(submitFilterTask(model.getFilterEffect(), params), params)
                .flatMap(new FilterResultMapper(params))
                .doOnError(new FailureConsumer2(params));
    }

    /**
     * Goes through applyCalibration, identified only by the id "emoCalib".
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyFilterModel(final EmoCalibFilter filter) {
        return applyCalibration("emoCalib");
    }

    /**
     * Goes through applyCalibration, identified only by the id "qualifyCalib".
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyModelExtra(final QualifyCalibFilter filter) {
        return applyCalibration("qualifyCalib");
    }

    /**
     * Sends the current filter effect with filter_type "poseCalib". Trace fields are added when
     * tracing is on and a filter is given.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyModelCrop(final PoseCalibFilter filter) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "poseCalib");
        params.put("engine_type", String.valueOf(getStatus()));
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && filter != null) {
            params.put("filter_id", filter.getId());
            params.put("filter_data", JSON.toJSONString(filter));
            params.put("dim_1", "AI矫正/体态");
        }
        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new CacheFailReportConsumer(params));
    }

    /**
     * Goes through applyCalibration, identified only by the id "headCalib".
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyModelParams(final HeadRatioCalibFilter filter) {
        return applyCalibration("headCalib");
    }

    /**
     * Sends the current filter effect with filter_type "calib" under a new trace id. The two
     * calibration arguments do not enter the params.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyBackground(PoseCalibFilter modelPoseCalib, GazeCalibFilter modelGazeCalib) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "calib");
        params.put("engine_type", String.valueOf(getStatus()));

        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new FailureConsumer(params));
    }

    /**
     * Runs CropResultSubscriber on the bitmap, then reloads the model and lets LocalTaskFinisher
     * produce the final model. Nothing runs until the Observable is subscribed.
     */
    @Override
    public io.reactivex.Observable<CertificateModel> detectPhotoModel(Bitmap bitmap) {
        return io.reactivex.Observable.create(new CropResultSubscriber(this, bitmap))
                     .flatMap(b -> {
                         return loadCertModel();
                     })
                     .flatMap(new LocalTaskFinisher(this));
    }

    /**
     * When tracing is on, dim_1 joins the fixed prefix with the model name, so a model named "x"
     * gives "一键美化/x".
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyFaceBeauty(final FaceBeautyModel faceBeautyModel) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_type", String.valueOf(getStatus()));
        params.put("filter_type", "face_beauty");
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && faceBeautyModel != null) {
            params.put("filter_id", "face_beauty_" + faceBeautyModel.getId());
            params.put("filter_data", JSON.toJSONString(faceBeautyModel));
            params.put("dim_1", "一键美化/" + faceBeautyModel.name);
        }
        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new FailReportConsumer(params));
    }

    /**
     * Sends the current filter effect with filter_type "smile" and adds no trace fields.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applySmile(SmileModel smileModel) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "smile");
        params.put("engine_type", String.valueOf(getStatus()));
        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new ReportFailureConsumerB(params));
    }

    /**
     * When tracing is on, filter_id is the hair model's id as is, without the prefix that clothes
     * and templates get.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyHair(final HairModel smartHair) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_type", String.valueOf(getStatus()));
        params.put("filter_type", "hair");
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && smartHair != null) {
            params.put("filter_id", smartHair.getId());
            params.put("filter_data", JSON.toJSONString(smartHair));
            params.put("dim_1", "换发型");
        }
        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new FailureConsumer2(params));
    }

    /**
     * With tracing on and a non-empty list, models that are not null and whose level is not -999
     * are kept. For kept models with mIds 3 and 7 and names "A" and null, filter_id is
     * "retouch_3_7", dim_1 is "美肤/A", and filter_data holds just those two models. An empty or
     * null list adds no trace fields.
     */
    @Override
    public io.reactivex.Observable<Bitmap> applyFaceBeautyGroup(FaceBeautyGroup faceBeautyGroup) {
        final FilterEffect currentFilter = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_type", String.valueOf(getStatus()));
        params.put("filter_type", "face_retouch");
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && faceBeautyGroup != null) {
            if (faceBeautyGroup.list != null && !faceBeautyGroup.list.isEmpty()) {
                StringBuilder filterId = new StringBuilder("retouch");
                StringBuilder filterName = new StringBuilder("美肤");
                ArrayList<FaceBeautyModel> models = new ArrayList<>();
                for (FaceBeautyModel beautyModel : faceBeautyGroup.list) {
                    if (beautyModel != null && beautyModel.level != -999) {
                        models.add(beautyModel);
                        filterId.append("_").append(beautyModel.mId);
                        if (beautyModel.name != null) {
                            filterName.append("/").append(beautyModel.name);
                        }
                    }
                }

                params.put("filter_id", filterId.toString());
                params.put("filter_data", JSON.toJSONString(models));
                params.put("dim_1", filterName.toString());
            }
        }
        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();
        return applyFilterRequest(currentFilter, params).doOnError(new FailureReporter(params));
    }

    /**
     * Shared request path for edits. It marks step 11, then fails at once if there is no current
     * filter. Otherwise it records the cache key, whether the background is sent as a URL or a
     * path, and fixed starting counters. Results from a submitted task go through
     * LocalBitmapApplier, and CompareFailMapper handles their errors. Failures on the whole path
     * are reported by FailStatConsumer9.
     */
    private io.reactivex.Observable<Bitmap> applyFilterRequest(FilterEffect currentFilter, HashMap<String, String> params) {
        CertificateStats.markStepStart(11);
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && listener != null) {
            listener.onFilterRequestStart();
        }
        io.reactivex.Observable<Bitmap> single;
        if (currentFilter == null) {
            single = io.reactivex.Observable.error(new Throwable("filter/currentClothes==null"));
        } else {
            String key = buildCacheKey(currentFilter);
            params.put("filter_key", key);
            // request_type is "url" when the model has a non-empty background name, and "path"
            // otherwise, including when the name is null.
            boolean hasUrl = !TextUtils.isEmpty(model.getBgName());
            params.put("request_type", hasUrl ? "url" : "path");
            params.put("request_count", "0");
            params.put("hasClothesRes", "false");

            // On a cache hit the result comes from FilterParamsLoader without submitting a task.
            // Either way the result passes through applyParams and FilterSuccessMapper.
            if (hasCache(currentFilter)) {
                single = io.reactivex.Observable.create(new FilterParamsLoader(this, currentFilter));
            } else {
                single = submitFilterTask(currentFilter, params).flatMap(
                             new LocalBitmapApplier(this)).onErrorResumeNext(
                             new CompareFailMapper(params));
            }
        }
        return applyParams(single, params).flatMap(new FilterSuccessMapper(this, params))
                .doOnError(new FailStatConsumer9(params));
    }

    /**
     * Serves as the resources-ready flag. It is true only when the model latch has counted down to
     * zero and modelRestarted is set, so a zero latch with modelRestarted false still sends crops
     * straight to remote matting.
     */
    private boolean isTaskIdle() {
        return modelLatch.getCount() == 0L && modelRestarted;
    }

    /**
     * Shared by the head, emotion and quality calibrations. The id is used as both filter_type and
     * filter_id. Only head and emotion get a dim_1 label, so "qualifyCalib" has none.
     */
    private io.reactivex.Observable<Bitmap> applyCalibration(String curFilterId) {
        final FilterEffect saveResult = model.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", curFilterId);
        params.put("engine_type", String.valueOf(getStatus()));
        params.put("filter_id", curFilterId);

        if (CmsFeatureSwitch.isCertificateTraceEnabled()) {
            if (TextUtils.equals("headCalib", curFilterId)) {
                params.put("dim_1", "AI矫正/头部");
            } else if (TextUtils.equals("emoCalib", curFilterId)) {
                params.put("dim_1", "AI矫正/表情");
            }
        }

        CertStats.setFilterTraceId(UUID.randomUUID().toString());
        CertStats.onFilterStart();

        return applyFilterRequest(saveResult, params).doOnError(new FailureConsumer2(params));
    }

    /**
     * Each call counts an enhance start in the stats and builds taskManager if needed. The task
     * itself is submitted only when the Observable is subscribed, and each subscription submits a
     * new one.
     */
    private io.reactivex.Observable<Bitmap> submitFilterTask(FilterEffect currentFilter, HashMap<String, String> params) {
        CertificateStats.reportStartEnhance();
        if (this.taskManager == null) {
            this.taskManager = new PaperTaskManager.PaperTaskBuilder<CertificateImageInfo>().build();
        }
        return io.reactivex.Observable.create(emitter -> submitEnhanceTask(this, currentFilter, params, emitter));
    }

    /**
     * Deferred: every subscription runs FaceKeypointsComputer anew, so applyParams reloads the
     * model for each filter result.
     */
    private io.reactivex.Observable<CertificateModel> loadCertModel() {
        return io.reactivex.Observable.create(new FaceKeypointsComputer(this));
    }

    /**
     * Builds the matting task on subscription: the local matting node, then error handling, then
     * the remote node. The task is tagged with the certificate tab and the paper id
     * "matting_online". OnlineTaskResultListener forwards the outcome to the emitter, and the
     * shared model is carried as the task's global data.
     */
    private io.reactivex.Observable<CertificateModel> remoteMatting(Bitmap bitmap, String tag) {
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && listener != null) {
            listener.onRemoteMattingStart(tag, isTaskIdle());
        }
        return io.reactivex.Observable.create(emitter -> {
            ProcessChain chain = ProcessChain.start(FaceCropCalculator.createMattingNode(bitmap, tag))
                                 .next(new ErrorHandlingNode<>())
                                 .next(FaceCropCalculator.createMattingRemoteNode());
            PaperNodeTask paperNodeTask = new PaperNodeTask(chain).setTag(CameraSubTabID.CERTIFICATE.getUniqueTabId())
                                          .setPaperId("matting_online");
            paperNodeTask.addListener(new OnlineTaskResultListener(this, emitter));
            CertificateImageInfo certificateImageInfo = new CertificateImageInfo();
            certificateImageInfo.setDetail(model);
            taskManager.submit(certificateImageInfo, paperNodeTask);
        });
    }

    /**
     * Builds the enhance chain for one filter. The first node comes from EnhanceNodeFactory, built
     * from the filter, the model's background name and cropTag. It is followed by error handling,
     * then EnhanceRemoteNode with cache output on. EnhanceRemoteNode receives the emitter and the
     * params map and writes chid and image fields into params. NodeResultListener receives the
     * same emitter. taskManager must already exist, which submitFilterTask ensures.
     */
    public static void submitEnhanceTask(CertOnlineTask certNOnlineTask, FilterEffect currentFilter, HashMap params, io.reactivex.ObservableEmitter<Bitmap> emitter2) {
        ProcessChain proxy1 = ProcessChain.start(EnhanceNodeFactory.createEnhanceNode(currentFilter, certNOnlineTask.model.getBgName(), certNOnlineTask.cropTag, false))
                              .next(new ErrorHandlingNode<>())
                              .next(new EnhanceRemoteNode(certNOnlineTask, "enhance_mix", true, emitter2, params, currentFilter).setEnableCacheOutput(true));
        PaperNodeTask paperNodeTask = new PaperNodeTask(proxy1).setTag(CameraSubTabID.CERTIFICATE.getUniqueTabId())
                                      .setPaperId("enhance_online");
        CertificateImageInfo certificateImageInfo = new CertificateImageInfo();
        certificateImageInfo.setDetail(certNOnlineTask.model);
        paperNodeTask.addListener(new NodeResultListener(emitter2));
        certNOnlineTask.taskManager.submit(certificateImageInfo, paperNodeTask);
    }
}
