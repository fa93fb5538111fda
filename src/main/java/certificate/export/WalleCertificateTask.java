/*
 * Drives the on-device certificate photo flow on top of CertificateEngine. It downloads resources,
 * initialises the matting engine, runs matting on a captured bitmap, and renders filter and
 * clothes variants through process chains. The apply methods build a stats map with filter_type
 * and engine_type and funnel into runPipeline. runPipeline picks cached results or runAlgorithm,
 * and zips an origin result with a filter result once filters exist. runAlgorithm builds enhance
 * chains via createEnhanceTask and buildEnhanceRequestTask. engineLatch holds matting back until
 * initialisation ends, and restartEngine replaces latches and LiveData, then retries init after a
 * recorded failure.
 */
package certificate.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.model.CameraClothesResModel;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.cloud.request.ErrorHandlingNode;
import app.scan.model.CropResult;
import appcontext.AppContextHolder;
import certificate.stats.CertStats;
import certificate.stats.CertificateStats;
import device.CpuCoreCounter;
import certificate.resource.ResourceLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import functional.Function2;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;

public class WalleCertificateTask extends CertificateEngine {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Clothes resource key from the clothes algorithm config. It is replaced only when the config
     * returns a non-empty value, and runAlgorithm uses it only when needsFallback holds.
     */
    private String clothesResKey;
    static final String TAG = "Certificate-Walle-Task";
    /**
     * Saver whose cache directory is passed to matting as image_cache_dir.
     */
    private final TempImageSaver imageSaver = TempImageSaver.create("selfie");
    /**
     * Created lazily by runAlgorithm and destroyed by restartEngine.
     */
    protected PaperTaskManager<CertificateImageInfo> taskManager;
    /**
     * Cached answer of needsFallback. Once computed it is not recomputed, and restartEngine does
     * not clear it.
     */
    private Boolean engineReady2;

    protected WalleCertificateTask() {
        UUID.randomUUID().toString();
    }

    public static WalleCertificateTask createForType2(int engineType) {
        // Each method here first asks the instrumentation hook whether it supports the method's
        // own id. When it does, the call is dispatched there with the same arguments and the local
        // body is skipped.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (WalleCertificateTask) $surgeonFlag.surgeon$dispatch("1", new Object[]{engineType});
        }
        WalleCertificateTask task;
        // Engine type 1 gives this on-device task; any other value gives
        // OnlineCertificateProcessor.
        if (engineType == 1) {
            task = new WalleCertificateTask();
        } else {
            task = new OnlineCertificateProcessor();
        }
        CertificateStats.setEngine(task.getStatus());
        return task;
    }

    @Override
    public Observable<Bitmap> applyDefault() {
        if (InstrumentAPI.support($surgeonFlag, "39")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("39", new Object[]{this});
        }
        return null;
    }

    @Override
    public Observable<Bitmap> applyModelCrop(PoseCalibFilter poseCalibFilter) {
        if (InstrumentAPI.support($surgeonFlag, "31")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("31", new Object[]{this, poseCalibFilter});
        }
        FilterEffect filterEffect = model.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("filter_type", "poseCalib");
        map.put("engine_type", getStatus() + "");
        // The apply methods start a fresh stats session and reset CertStats before running so
        // earlier runs are not mixed in; applyGradientBg and applyFilter do not.
        CertStats.setSession(UUID.randomUUID().toString());
        CertStats.reset();
        // The failure consumer gets the same map that runPipeline fills, so it also sees keys such
        // as filter_key when they were set.
        return runPipeline(filterEffect, map).doOnError(new FailStatConsumer1(map));
    }

    @Override
    public Observable<Bitmap> applyModelParams(HeadRatioCalibFilter headRatioCalibFilter) {
        if (InstrumentAPI.support($surgeonFlag, "36")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("36", new Object[]{this, headRatioCalibFilter});
        }
        // Shares the stats setup of the other apply methods through runFilterByType, under
        // filter_type headCalib.
        return runFilterByType("headCalib");
    }

    @Override
    public Observable<Bitmap> applyModelExtra(QualifyCalibFilter qualifyCalibFilter) {
        if (InstrumentAPI.support($surgeonFlag, "35")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("35", new Object[]{this, qualifyCalibFilter});
        }
        return runFilterByType("qualifyCalib");
    }

    @Override
    public Observable<Bitmap> applyModelEffect(GazeCalibFilter gazeCalibFilter) {
        if (InstrumentAPI.support($surgeonFlag, "32")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("32", new Object[]{this, gazeCalibFilter});
        }
        FilterEffect filterEffect = model.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("filter_type", "gazaCalib");
        map.put("engine_type", getStatus() + "");
        CertStats.setSession(UUID.randomUUID().toString());
        CertStats.reset();
        return runPipeline(filterEffect, map).doOnError(new FailStatConsumer2(map));
    }

    @Override
    public Observable<Bitmap> applyFilterModel(EmoCalibFilter emoCalibFilter) {
        if (InstrumentAPI.support($surgeonFlag, "34")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("34", new Object[]{this, emoCalibFilter});
        }
        return runFilterByType("emoCalib");
    }

    @Override
    public Observable<Bitmap> applyFaceBeauty(FaceBeautyModel faceBeautyModel) {
        if (InstrumentAPI.support($surgeonFlag, "28")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("28", new Object[]{this, faceBeautyModel});
        }
        return null;
    }

    @Override
    public Observable<Bitmap> applyFaceBeautyGroup(FaceBeautyGroup faceBeautyGroup) {
        if (InstrumentAPI.support($surgeonFlag, "29")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("29", new Object[]{this, faceBeautyGroup});
        }
        return null;
    }

    @Override
    public Observable<Bitmap> applyDravoLio(DravoLioModel dravoLioModel) {
        if (InstrumentAPI.support($surgeonFlag, "30")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("30", new Object[]{this, dravoLioModel});
        }
        return null;
    }

    @Override
    public Observable<Bitmap> applySmile(SmileModel smileModel) {
        if (InstrumentAPI.support($surgeonFlag, "27")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("27", new Object[]{this, smileModel});
        }
        FilterEffect filterEffect = model.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("filter_type", "smile");
        map.put("engine_type", getStatus() + "");
        CertStats.setSession(UUID.randomUUID().toString());
        CertStats.reset();
        return runPipeline(filterEffect, map).doOnError(new FailStatConsumer3(map));
    }

    @Override
    public Observable<Bitmap> applyTemplate(TemplateModel templateModel) {
        if (InstrumentAPI.support($surgeonFlag, "26")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("26", new Object[]{this, templateModel});
        }
        return null;
    }

    @Override
    public Observable<Bitmap> applyClothes(ClothesModel clothesModel) {
        if (InstrumentAPI.support($surgeonFlag, "25")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("25", new Object[]{this, clothesModel});
        }
        FilterEffect filterEffect = model.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("filter_type", "clothes");
        map.put("engine_type", getStatus() + "");
        CertStats.setSession(UUID.randomUUID().toString());
        CertStats.reset();
        return runPipeline(filterEffect, map).doOnError(new FailStatConsumer4(map));
    }

    @Override
    public Observable<Bitmap> applyHair(HairModel hairModel) {
        if (InstrumentAPI.support($surgeonFlag, "40")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("40", new Object[]{this, hairModel});
        }
        FilterEffect filterEffect = model.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("engine_type", getStatus() + "");
        map.put("filter_type", "hair");
        CertStats.setSession(UUID.randomUUID().toString());
        CertStats.reset();
        return runPipeline(filterEffect, map).doOnError(new FailStatConsumer5(map));
    }

    @Override
    public Observable<Bitmap> applyBackground(PoseCalibFilter poseCalibFilter, GazeCalibFilter gazeCalibFilter) {
        if (InstrumentAPI.support($surgeonFlag, "37")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("37", new Object[]{this, poseCalibFilter, gazeCalibFilter});
        }
        FilterEffect filterEffect = model.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("filter_type", "calib");
        map.put("engine_type", getStatus() + "");
        CertStats.setSession(UUID.randomUUID().toString());
        CertStats.reset();
        return runPipeline(filterEffect, map).doOnError(new FailStatConsumer6(map));
    }

    @Override
    public Observable<Bitmap> applyGradientBg(GradientBgModel gradientBgModel) {
        if (InstrumentAPI.support($surgeonFlag, "38")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("38", new Object[]{this, gradientBgModel});
        }
        FilterEffect filterEffect = model.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("filter_type", "bg");
        map.put("engine_type", getStatus() + "");
        return runPipeline(filterEffect, map).doOnError(new FailStatConsumer7(map));
    }

    /**
     * A null filter becomes an error Observable instead of a throw. The filter is stored in the model
     * before running, and the caller's map is mutated, with filter_type overwritten to "filter".
     */
    @Override
    public Observable<Bitmap> applyFilter(FilterEffect filterEffect, HashMap<String, String> map) {
        if (InstrumentAPI.support($surgeonFlag, "24")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("24", new Object[]{this, filterEffect, map});
        }
        if (filterEffect == null) {
            return Observable.error(new Throwable("filter == null"));
        }
        // Storing the filter first makes later getFilterEffect calls, including those in the other
        // apply methods, use this filter.
        model.setFilterEffect(filterEffect);
        map.put("filter_type", "filter");
        return runPipeline(filterEffect, map);
    }

    /**
     * Builds the Observable that renders filterEffect with the current clothes. There are three
     * branches: the "origin" filter alone, any filter while the model has no filter applied yet,
     * and otherwise a filter zipped with the origin result. A null filter or null clothes ends in
     * an error Observable that still passes through applyParams and the failure reporter.
     */
    private Observable<Bitmap> runPipeline(FilterEffect filterEffect, HashMap<String, String> hashMap) {
        // number of online requests the combined origin + filter path still needs
        int requestCount = 2;
        if (InstrumentAPI.support($surgeonFlag, "41")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("41", new Object[]{this, filterEffect, hashMap});
        }
        // Step 11 is marked here, and runAlgorithm marks it again when it runs.
        CertificateStats.markStepStart(11);
        Observable pipeline;
        // This second hook id replaces only the choice of pipeline. The applyParams,
        // FilterResultMapper and failure reporting below still wrap its result.
        if (InstrumentAPI.support($surgeonFlag, "44")) {
            pipeline = (Observable) $surgeonFlag.surgeon$dispatch("44", new Object[]{this, filterEffect, hashMap});
        } else {
            ClothesModel clothesModel = model.getClothesModel();
            if (filterEffect != null && clothesModel != null) {
                // Stats defaults: request_type is url when a background name exists and path
                // otherwise, request_count starts at 0 and hasClothesRes at false. The branches
                // below overwrite them.
                hashMap.put("filter_key", buildCacheKey(filterEffect));
                hashMap.put("request_type", hasCachedResource() ? "url" : "path");
                hashMap.put("request_count", "0");
                hashMap.put("hasClothesRes", "false");
                // The config is looked up with the key from the previous run. A non-empty result
                // replaces clothesResKey inside each flatMap, before runAlgorithm reads it.
                Observable clothesAlgConfig = CameraClothesResModel.getClothesAlgConfig(this.clothesResKey).toObservable();
                if (TextUtils.equals(filterEffect.getType(), "origin")) {
                    // A cached origin result is rendered without any online request, so
                    // request_count stays 0.
                    if (hasCache(filterEffect)) {
                        pipeline = Observable.create(new FilterBitmapStarter(this, filterEffect, clothesModel));
                    } else {
                        pipeline = clothesAlgConfig.flatMap((Function2<String, ObservableSource>) resKey -> {
                            if (!TextUtils.isEmpty(resKey)) {
                                this.clothesResKey = resKey;
                                hashMap.put("hasClothesRes", "true");
                            }
                            hashMap.put("request_count", "1");
                            return runAlgorithm(filterEffect, clothesModel, hashMap).flatMap(new BitmapResultApplier(this));
                        });
                    }
                } else if (!this.model.hasAnyFilter()) {
                    if (hasCache(filterEffect)) {
                        pipeline = Observable.create(new BitmapProcessSource(this, filterEffect, clothesModel));
                    } else {
                        pipeline = clothesAlgConfig.flatMap((Function2<String, ObservableSource>) resKey -> {
                            if (!TextUtils.isEmpty(resKey)) {
                                this.clothesResKey = resKey;
                                hashMap.put("hasClothesRes", "true");
                            }
                            hashMap.put("request_count", "1");
                            return runAlgorithm(filterEffect, clothesModel, hashMap).flatMap(new MattingBitmapApplier(this));
                        });
                    }
                } else {
                    // With filters already applied, the origin effect from the model's list is
                    // needed for the pair. If it is absent, the pipeline fails.
                    FilterEffect originEffect = FilterEffect.findByType("origin", this.model.getFilterEffects());
                    if (originEffect == null) {
                        pipeline = Observable.error(new Throwable("FilterEffect.get()=null"));
                    } else {
                        boolean originCached = hasCache(originEffect);
                        String originCacheKey = buildCacheKey(originEffect);
                        Observable originSource;
                        if (originCached) {
                            originSource = Observable.create(new ClothesRenderSource(this, originEffect, clothesModel));
                            // Worked count: both sources uncached gives 2, and a cached origin
                            // sets 1. A cached filter then subtracts one, so both cached gives 0
                            // and only the filter cached gives 1.
                            requestCount = 1;
                        } else {
                            // defer holds the algorithm call back until zip subscribes after the
                            // config emits. CompareFallbackFunction replaces an origin failure and
                            // receives the map and the origin cache key.
                            originSource = Observable.defer(() -> runAlgorithm(originEffect, clothesModel, hashMap))
                                    .onErrorResumeNext(new CompareFallbackFunction(this, hashMap, originCacheKey));
                        }
                        Observable filterSource;
                        if (hasCache(filterEffect)) {
                            requestCount--;
                            filterSource = Observable.create(new FilterClothesEmitter(this, filterEffect, clothesModel));
                        } else {
                            filterSource = Observable.defer(() -> runAlgorithm(filterEffect, clothesModel, hashMap));
                        }
                        // Written before subscription. createEnhanceTask lowers it by one for each
                        // source that takes the local base cloth path.
                        hashMap.put("request_count", String.valueOf(requestCount));
                        pipeline = clothesAlgConfig.flatMap((Function2<String, ObservableSource>) resKey -> {
                            if (!TextUtils.isEmpty(resKey)) {
                                this.clothesResKey = resKey;
                                hashMap.put("hasClothesRes", "true");
                            }
                            // zip pairs one filter result with one origin result, so both sources
                            // must emit. The combined value then passes through
                            // MattingResultMapper.
                            return Observable.zip(filterSource, originSource, new BitmapPairCombiner(this));
                        }).flatMap(new MattingResultMapper(this));
                    }
                }
            } else {
                pipeline = Observable.error(new Throwable("filter/currentClothes==null"));
            }
        }
        // Every branch, including the error ones, passes through applyParams, then
        // FilterResultMapper and FailureConsumer2, all with the same map.
        return applyParams(pipeline, hashMap).flatMap(new FilterResultMapper(hashMap)).doOnError(new FailureConsumer2(hashMap));
    }

    /**
     * Shared body for headCalib, qualifyCalib and emoCalib. It takes the model's current filter,
     * opens a new stats session and runs the pipeline.
     */
    private Observable<Bitmap> runFilterByType(String filterType) {
        if (InstrumentAPI.support($surgeonFlag, "33")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("33", new Object[]{this, filterType});
        }
        FilterEffect filterEffect = model.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("filter_type", filterType);
        map.put("engine_type", getStatus() + "");
        CertStats.setSession(UUID.randomUUID().toString());
        CertStats.reset();
        return runPipeline(filterEffect, map).doOnError(new FailStatConsumer8(map));
    }

    protected boolean hasCachedResource() {
        if (InstrumentAPI.support($surgeonFlag, "42")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("42", new Object[]{this})).booleanValue();
        }
        // A non-empty background name switches request_type to url, makes createEnhanceTask use
        // getResourceCachePath, and selects the second_3 stage in buildEnhanceRequestTask.
        return !TextUtils.isEmpty(this.model.getBgName());
    }

    @Override
    public Observable<Bitmap> applyParams(Observable<Bitmap> single, HashMap<String, String> hashMap) {
        if (InstrumentAPI.support($surgeonFlag, "43")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("43", new Object[]{this, single, hashMap});
        }
        // Each emitted bitmap goes through FilterRequestCostReporter, which receives the stats
        // map.
        return single.flatMap(new FilterRequestCostReporter(this, hashMap));
    }

    @Override
    public boolean needsFallback() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("5", new Object[]{this})).booleanValue();
        }
        // Computed on the first call only. It is true when engineLatch has reached zero and
        // engineRestarted is set.
        if (this.engineReady2 == null) {
            this.engineReady2 = Boolean.valueOf(engineLatch.getCount() == 0 && engineRestarted);
        }
        return this.engineReady2.booleanValue();
    }

    @Override
    public int getStatus() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("4", new Object[]{this})).intValue();
        }
        // Status 1 identifies this engine in stats and matches engine type 1 in createForType2.
        return 1;
    }

    @Override
    public void initEngine(Context context) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, context});
        } else {
            // initEngine does its work through release(), which starts the resource download.
            release();
        }
    }

    @Override
    public void release() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        CertificateStats.setState("download");
        ULog.i(TAG, "下载<Upipe/Walle>");
        CertificateStats.markStepStart(0);
        // The load result is mapped by WamaInitResultMapper on the executor and sent to the
        // success or error consumer. The subscription is held in engineDisposables.
        this.engineDisposables.add(ResourceLoader.load(120000L).flatMap(new WamaInitResultMapper()).subscribeOn(Schedulers.from(ThreadManager.getExecutor())).subscribe(new WamaDownloadSuccessConsumer(this), new DownloadErrorConsumer(this)));
    }

    @Override
    protected void updateCrop() {
        if (InstrumentAPI.support($surgeonFlag, "21")) {
            $surgeonFlag.surgeon$dispatch("21", new Object[]{this});
        } else {
            // Recomputes the crop by running the prepare task and then CertificateCacheMapper,
            // observed on the executor. The subscription is tracked in taskDisposables, so
            // disposeTasks can cancel it.
            this.taskDisposables.add(buildPrepareTask().flatMap(new CertificateCacheMapper(this)).observeOn(Schedulers.from(ThreadManager.getExecutor())).subscribe(new CertificateUpdateConsumer(this), new ResizeFaceErrorConsumer()));
        }
    }

    @Override
    public void saveResult(Bitmap bitmap, String taskName, HashMap<String, String> hashMap) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, bitmap, taskName, hashMap});
            return;
        }
        ULog.i(TAG, "processHumanCrop");
        CertificateStats.markStepStart(6);
        CertificateStats.reportTakeImgCost(String.valueOf(getStatus()));
        hashMap.put("engine_type", getStatus() + "");
        // take_img_cost is the time since step 3, read right after step 6 is marked.
        hashMap.put("take_img_cost", CertificateStats.elapsedSince(3));
        hashMap.put("task_name", taskName);
        CertStats.setState(CertificateStats.getSession());
        CertStats.flush();
        // The stages run in order: pipeline function, remote face crop, save, then filter mapping,
        // all on the executor with the consumers on the main thread. Every stage receives the same
        // stats map.
        this.taskDisposables.add(Observable.just(bitmap).flatMap(new BitmapPipelineFunction(this, taskName, hashMap)).flatMap(new RemoteFaceCropMapper(this, hashMap, bitmap)).flatMap(new CertificateSaveMapper(this, bitmap, hashMap)).flatMap(new CertFilterMapper(this, hashMap)).subscribeOn(Schedulers.from(ThreadManager.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new SuccessConsumer(this, hashMap), new FailureConsumer(hashMap)));
    }

    @Override
    public void applyEdit(Bitmap bitmap, HashMap<String, String> hashMap) {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this, bitmap, hashMap});
        } else {
            // applyEdit reuses saveResult with the task name portrait.
            saveResult(bitmap, "portrait", hashMap);
        }
    }

    @Override
    public Observable<CertificateModel> detectPhotoModel(Bitmap bitmap) {
        if (InstrumentAPI.support($surgeonFlag, "45")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("45", new Object[]{this, bitmap});
        }
        // After the crop subscriber, this runs the same prepare and cache steps that updateCrop
        // uses.
        return Observable.create(new CropResultSubscriber(this, bitmap)).flatMap(new BuildPrepareTaskMapper(this)).flatMap(new CertificateCacheMapper(this));
    }

    protected void initEngineStep() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
        } else {
            fillResourceCache();
        }
    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        if (InstrumentAPI.support($surgeonFlag, "23")) {
            return (Bitmap) $surgeonFlag.surgeon$dispatch("23", new Object[]{this, bitmap});
        }
        // The bitmap is cropped only when a size model exists and the rect is non-empty, fits
        // inside the bitmap and differs from the full size. For example, a 600x800 rect on a
        // 600x800 bitmap returns the bitmap unchanged.
        if (!(model.getSizeModel() == null || bitmap == null)) {
            Rect cropRect = CropRectUtil.toCropRect(bitmap, model.getFaceMesh());
            if (cropRect.width() > 0 && cropRect.height() > 0 && cropRect.width() <= bitmap.getWidth() && cropRect.height() <= bitmap.getHeight() && (cropRect.width() != bitmap.getWidth() || cropRect.height() != bitmap.getHeight())) {
                bitmap = BitmapFactoryUtils.crop(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            }
        }
        return bitmap;
    }

    protected void fillResourceCache() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        } else {
            // The cache fill runs on the shared executor, not on the caller's thread.
            ThreadManager.getExecutor().execute(new CacheFillRunnable(this));
        }
    }

    protected String getResourceCachePath() {
        if (InstrumentAPI.support($surgeonFlag, "18")) {
            return (String) $surgeonFlag.surgeon$dispatch("18", new Object[]{this});
        }
        // The cache path is the background name, the same value hasCachedResource tests.
        return this.model.getBgName();
    }

    public Observable<Bitmap> runAlgorithm(FilterEffect filterEffect, ClothesModel clothesModel, HashMap<String, String> map) {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("17", new Object[]{this, filterEffect, clothesModel, map});
        }
        CertificateStats.markStepStart(11);
        // The task manager is created on first use.
        if (this.taskManager == null) {
            this.taskManager = new PaperTaskManager.PaperTaskBuilder<CertificateImageInfo>().build();
        }
        // The clothes key is passed on only when it is non-empty and needsFallback is true.
        // Otherwise the empty key makes createEnhanceTask choose the plain online request.
        return Observable.just(!TextUtils.isEmpty(this.clothesResKey) && needsFallback() ? this.clothesResKey : "")
                .flatMap(resKey -> createEnhanceTask(this, clothesModel, filterEffect, map, (String) resKey));
    }

    public static ObservableSource createEnhanceTask(WalleCertificateTask task, ClothesModel clothesModel, FilterEffect filterEffect, HashMap hashMap, String clothesRes) {
        String savePath;
        ProcessChain processChain;
        String taskType;
        // Without a cached resource, the save path comes from image_v2_save_path in the JSON
        // version tag that matting wrote. A tag that parses to null fails with code -199.
        if (!task.hasCachedResource()) {
            JSONObject parseObject = JSON.parseObject(task.model.getVersionTag());
            if (parseObject == null) {
                return Observable.error(new RxCustomException(-199, "enhance算法异常: mResourceCachePath == null"));
            }
            savePath = (String) parseObject.get("image_v2_save_path");
        } else {
            savePath = task.getResourceCachePath();
        }
        // There are three cases. No clothes resource, or origin clothes, sends an online request
        // without base cloth. A stored base_cloth path is reused locally. Otherwise an online
        // request is made that also stores the base cloth.
        if (TextUtils.isEmpty(clothesRes) || clothesModel.isOrigin()) {
            ULog.i(TAG, "cms无服装资源/无换装: getEnhanceRequestTask(false)");
            processChain = task.buildEnhanceRequestTask(filterEffect, clothesModel, savePath, clothesRes, false);
            taskType = "enhance_online";
        } else {
            String baseClothKey = task.buildCacheKeyWith(filterEffect.getType(), "base_cloth");
            // The path is looked up under the filter type with base_cloth in place of a clothes
            // id, which is the key the enhance_response node writes when withBaseCloth is set.
            String baseClothPath = task.model.getModelParam(baseClothKey).getCode();
            if (!TextUtils.isEmpty(baseClothPath)) {
                ULog.i(TAG, "有base服装缓存: getEnhanceCacheTask() " + baseClothKey);
                if (InstrumentAPI.support($surgeonFlag, "19")) {
                    processChain = (ProcessChain) $surgeonFlag.surgeon$dispatch("19", new Object[]{task, clothesModel, baseClothPath, clothesRes});
                } else {
                    processChain = ProcessChain.of(new ClothesBeautifyNode(task, "enhance_response", true, baseClothPath, clothesModel, clothesRes));
                }
                hashMap.put("fast_change_cloth", "1");
                // The local path saves one online request, so request_count drops by one; for
                // example, 2 becomes 1. parseInt needs the integer string that runPipeline writes
                // first.
                hashMap.put("request_count", String.valueOf(Integer.parseInt((String) hashMap.get("request_count")) - 1));
                taskType = "enhance_local";
            } else {
                ULog.i(TAG, "无base服装缓存: getEnhanceRequestTask(true) " + baseClothKey);
                processChain = task.buildEnhanceRequestTask(filterEffect, clothesModel, savePath, clothesRes, true);
                taskType = "enhance_online";
            }
        }
        // taskType records which way was taken, enhance_online or enhance_local, and is handed
        // over with the chain.
        return Observable.create(new CertificateNodeTaskStarter(task, processChain, filterEffect, clothesModel, taskType));
    }

    @NotNull
    protected ProcessChain buildEnhanceRequestTask(FilterEffect filterEffect, ClothesModel clothesModel, String savePath, String clothesRes, boolean withBaseCloth) {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            return (ProcessChain) $surgeonFlag.surgeon$dispatch("20", new Object[]{this, filterEffect, clothesModel, savePath, clothesRes, Boolean.valueOf(withBaseCloth)});
        }
        // The stage is first without a cached resource and second_3 with one. withBaseCloth picks
        // the face enhance param node over the plain one. The chain runs that node, then the error
        // handling node, then the enhance_response node below.
        boolean hasResource = hasCachedResource();
        final boolean localRequest = !hasResource;
        String secondStage = "second_3";
        return ProcessChain.of(withBaseCloth ? ProcessNodeFactory.createFaceEnhanceParamNode(filterEffect, savePath, !hasResource ? "first" : secondStage) : ProcessNodeFactory.createParamNode(filterEffect, savePath, !hasResource ? "first" : secondStage)).next(new ErrorHandlingNode<>()).next(new IProcessNode("enhance_response", true) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object obj, @NonNull IProcessNode.ResultCallback resultCallback) {
                CropResult cropResult = (CropResult) obj;
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, nodeContext, cropResult, resultCallback});
                    return;
                }
                // The node reads and writes the CertificateModel held in the chain's global data.
                CertificateModel detail = ((CertificateImageInfo) nodeContext.globalData).getDetail();
                CertificateParams params = detail.getParams();
                // Only a local request records the object key as the size name and the request
                // cache key, and marks the data type local.
                if (localRequest) {
                    detail.setSizeName(cropResult.getObjectKey());
                    params.setRequestCacheObjectKey(cropResult.getObjectKey());
                    params.setDataType("local");
                }
                String outputInfo = cropResult.getResponseJson().toString();
                FilterInfo filterInfo = JSON.parseObject(outputInfo, FilterInfo.class);
                // A response without success fails the node with a message before any params
                // beyond the local request fields change.
                if (!filterInfo.success) {
                    setErrorMessage("算法处理失败，请求内容异常");
                    resultCallback.onResult(false, nodeContext, null);
                    return;
                }
                params.setPaddingInfoCorrect(filterInfo.padding_info_correct);
                params.setRetFaceKeypointsNormCorrectString(filterInfo.ret_face_keypoints_norm_correct_string);
                // Only the cloth transform matrix is kept in the stored output info.
                FilterInfo transInfo = new FilterInfo();
                transInfo.clothTransMatrix = filterInfo.clothTransMatrix;
                params.setOutputInfo(JSON.toJSONString(transInfo));
                detail.setFilteredLandmarks(filterInfo.padding_info_correct);
                detail.setFilteredPoints(filterInfo.ret_face_keypoints_norm_correct_string);
                String imagePath = CacheEntry2.getFilePath(cropResult.getResultPath());
                // With base cloth and non-origin clothes, the result image path is stored under
                // the base_cloth key, which createEnhanceTask later finds for the local path.
                if (withBaseCloth && !clothesModel.isOrigin()) {
                    detail.setExportTag(outputInfo);
                    WalleCertificateTask.this.model.putModelParam(WalleCertificateTask.this.buildCacheKeyWith(filterEffect.getType(), "base_cloth"), imagePath, cropResult.getResultData() != null ? cropResult.getResultData().toString() : null);
                }
                // The entry for this clothes id gets null in the path position and only the result
                // data string.
                WalleCertificateTask.this.model.putModelParam(WalleCertificateTask.this.buildCacheKeyWith(filterEffect.getType(), clothesModel.getId()), null, cropResult.getResultData() != null ? cropResult.getResultData().toString() : null);
                Bitmap enhanceBitmap = BitmapLoader.decode(imagePath, 99999L);
                HashMap hashMap = new HashMap();
                // The returned map is the input for the next algorithm run: the decoded image
                // wrapped as an MNN image, format codes, task online_beautiful_v2, version tag,
                // clothes id, clothes resource dir and the raw output info.
                hashMap.put("_image", WamaEngine.getInstance().wrapBitmapToMNNCVImage(enhanceBitmap));
                hashMap.put("_format", 0);
                hashMap.put("_target_format", 4);
                hashMap.put("_task", "online_beautiful_v2");
                hashMap.put("resource_cache_path", WalleCertificateTask.this.model.getVersionTag());
                hashMap.put("_subcloth_id", clothesModel.getId());
                hashMap.put("_subcloth_dir_cache_path", clothesRes);
                hashMap.put("_online_output_info", outputInfo);
                ((CertificateImageInfo) nodeContext.globalData).setSta(filterInfo.sta);
                resultCallback.onResult(true, nodeContext, hashMap);
            }
        });
    }

    public static WalleCertificateTask createDefault() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (WalleCertificateTask) $surgeonFlag.surgeon$dispatch("2", new Object[0]);
        }
        WalleCertificateTask task;
        // Low performance devices, and the cd_matting_force_online switch whose default is "1",
        // select OnlineCertificateProcessor. Only a capable device with the switch not "1" uses
        // this on-device task.
        if (isLowPerformanceDevice() || "1".equals(CMSService.getInstance().getParamConfig("cd_matting_force_online", "1"))) {
            task = new OnlineCertificateProcessor();
        } else {
            task = new WalleCertificateTask();
        }
        CertificateStats.setEngine(task.getStatus());
        return task;
    }

    protected static boolean isLowPerformanceDevice() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("3", new Object[0]);
        }
        // Incapable devices count as low performance, as do devices with three or fewer cores. For
        // example, 4 cores on a capable device returns false.
        if (!SystemUtil.isCapableDevice()) {
            return true;
        }
        return CpuCoreCounter.getCoreCount() <= 3;
    }

    @Override
    public void restartEngine() {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        ULog.i(TAG, "释放编辑预览资源");
        // Teardown destroys the task manager, resets the model, disposes tasks and clears running
        // before the latches and LiveData are replaced.
        PaperTaskManager<CertificateImageInfo> paperTaskManager = this.taskManager;
        if (paperTaskManager != null) {
            paperTaskManager.destroy();
        }
        this.model.reset();
        disposeTasks();
        this.originalPath = null;
        this.running = false;
        // A latch is released and replaced when it is still pending or before any restart. Threads
        // blocked in await, as in runMatting, then wake, and later runs wait on a fresh latch.
        if (engineLatch.getCount() > 0 || !engineRestarted) {
            engineLatch.countDown();
            engineLatch = new CountDownLatch(1);
        }
        if (modelLatch.getCount() > 0 || !engineRestarted) {
            modelLatch.countDown();
            modelLatch = new CountDownLatch(1);
        }
        // Errors are read before the LiveData fields are replaced, because the new instances start
        // with no value.
        Throwable engineFailure = (Throwable) getEngineErrorLiveData().getValue();
        Throwable modelFailure = (Throwable) getModelErrorLiveData().getValue();
        this.engineError = new MutableLiveData<>();
        this.engineReady = new MutableLiveData<>();
        this.modelReady = new MutableLiveData<>();
        this.modelError = new MutableLiveData<>();
        this.engineResult = new MutableLiveData<>();
        this.modelResult = new MutableLiveData<>();
        this.modelLoaded = new MutableLiveData<>();
        // An engine error triggers a full reset and initEngine. A model error alone re-runs
        // initAlgorithm.
        if (engineFailure != null) {
            ULog.e(TAG, "网络异常：重新initEngine: " + engineFailure.getMessage());
            reset();
            initEngine(AppContextHolder.getContext());
        } else if (modelFailure != null) {
            ULog.e(TAG, "运行异常：重新initAlModel" + modelFailure.getMessage());
            initAlgorithm(AppContextHolder.getContext());
        }
    }

    @Override
    public void initAlgorithm(@Nullable Context context) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this, context});
        } else if (!this.running) {
            CertificateStats.setState("init");
            CertificateStats.markStepStart(1);
            prepareEngine();
        }
    }

    public void prepareEngine() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        } else {
            // MattingModuleLoader runs on the executor, and its outcome goes to
            // EngineReadyConsumer or InitErrorConsumer. The subscription is kept in
            // engineDisposables.
            this.engineDisposables.add(Observable.create(new MattingModuleLoader(this)).subscribeOn(Schedulers.from(ThreadManager.getExecutor())).subscribe(new EngineReadyConsumer(this), new InitErrorConsumer(this)));
        }
    }

    public Observable<CertificateModel> buildPrepareTask() {
        if (InstrumentAPI.support($surgeonFlag, "22")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("22", new Object[]{this});
        }
        // Matting is started by MattingRequestStarter only when the Observable is subscribed.
        return Observable.create(new MattingRequestStarter(this));
    }

    public Observable<CertificateModel> runMatting(Bitmap bitmap, String taskName, HashMap<String, String> hashMap) {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            return (Observable) $surgeonFlag.surgeon$dispatch("16", new Object[]{this, bitmap, taskName, hashMap});
        }
        // The body runs on subscription and blocks the subscribing thread in engineLatch.await
        // until initialisation is released.
        return Observable.create(emitter -> {
            // Each run gets its own record id, which the matting callback or the not-ready branch
            // closes.
            String recordId = WamaTaskRecordHelper.createRecordId("quarkit_matting", "portrait");
            // wait until the engine has finished initialising
            engineLatch.await();
            CertificateStats.reportResReadyCost();
            // wait_ready_cost is the time since step 6, which saveResult marks before starting its
            // chain.
            hashMap.put("wait_ready_cost", CertificateStats.elapsedSince(6));
            // When the executor is not prepared, the Observable completes with no value and the run is
            // recorded and reported as a failure ("walle_not_ready").
            if (!WamaEngine.getInstance().isExecutorPrepare("quarkit_matting")) {
                ULog.e(TAG, "walle未准备好：取消");
                emitter.onComplete();
                WamaTaskRecordHelper.recordResult("quarkit_matting", recordId, false, 0L, null, "executorNotReady", paused);
                hashMap.put("msg", "walle_not_ready");
                CertificateStats.reportProcessResult("fail", hashMap);
            } else {
                CertificateStats.setState("matting");
                SizeInfo info = model.getSizeModel().getSizeInfo();
                HashMap<String, Object> algoParams = new HashMap<>();
                float[] standardInfo;
                // A crop flag of 1 uses the size's own pixel size, face width ratio and face y
                // centre as the standard. Any other flag uses the fixed values below.
                if (info.getCropFlag() == 1) {
                    standardInfo = new float[]{info.getPxWidth(), info.getPxHeight(), info.getFaceWRatio(), info.getFaceYCenter()};
                } else {
                    standardInfo = new float[]{100.0F, 150.0F, 0.45F, 0.45F};
                }
                Vector standardVector = new Vector<>();
                int length = standardInfo.length;
                for (int i = 0; i < length; i++) {
                    standardVector.add(Float.valueOf(standardInfo[i]));
                }
                // The crop params always come from the size info, whichever standard was chosen.
                float[] cropParams = {info.getPxWidth(), info.getPxHeight(), info.getFaceWRatio(), info.getFaceYCenter()};
                Vector cropVector = new Vector<>();
                for (int i = 0; i < 4; i++) {
                    cropVector.add(Float.valueOf(cropParams[i]));
                }
                algoParams.put("image_cache_dir", imageSaver.getCacheDir());
                algoParams.put("_crop_standard_info", standardVector);
                algoParams.put("_crop_params", cropVector);
                algoParams.put("_image", bitmap);
                algoParams.put("_format", 0);
                algoParams.put("_target_format", 4);
                algoParams.put("_task", taskName);
                CertificateStats.markStepStart(5);
                ULog.i(TAG, "开始matting");
                // The callback emits the model or an error on this emitter and copies the stat
                // values into hashMap.
                WamaEngine.getInstance().runImageAlgo("quarkit_matting", algoParams, new MattingResultCallback(this, recordId, hashMap, emitter));
            }
        });
    }

    @Override
    public void reset() {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this});
            return;
        }
        // The base reset runs on the calling thread, and ResetRunnable is then queued on the
        // executor.
        super.reset();
        ThreadManager.getExecutor().execute(new ResetRunnable());
    }
}
