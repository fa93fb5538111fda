/*
 * Abstract base for ID-photo engines. It holds the shared CertificateModel, the original image
 * path, LiveData channels for engine and model readiness, errors and results, and the latches and
 * disposable containers that subclasses use while setting up and running tasks. The static
 * factories return a CertOnlineTask or a WalleCertificateTask depending on FeatureSwitch.
 * Subclasses supply initAlgorithm, detection, processBitmap, updateCrop and every apply step,
 * while the shared code here handles size changes, cache keys built from the model's current
 * selections, temporary saves, optional face-image upload, JPEG size compression, and reset or
 * restart of state. Every concrete method except the constructor first asks InstrumentAPI whether
 * $surgeonFlag handles its string id, and if so returns whatever surgeon$dispatch returns instead
 * of running its own body.
 */
package certificate.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils2;
import app.upload5.OssUploadHelper;
import appcontext.AppContextHolder;
import logging.LogUtil;
import certificate.stats.CertificateStats;
import certificate.stats.FeatureSwitch;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import rxscheduler.ExecutorSchedulers;
import webcache.BitmapCompressor;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 证件照元数据缓存
 */

public abstract class CertificateEngine {

    /**
     * Static dispatcher checked at the top of each method; when InstrumentAPI.support accepts the
     * method's id, the whole call is forwarded to surgeon$dispatch with this (for instance
     * methods) followed by the arguments, boxed.
     */
    private static transient ISurgeon $surgeonFlag;

    // 引擎是否ready
    protected boolean ready = false;
    // 等待引擎就绪的latch
    protected CountDownLatch initLatch = new CountDownLatch(1);
    // 等待引擎初始化的latch
    protected CountDownLatch engineLatch = new CountDownLatch(1);
    // 等待模型初始化的latch
    protected CountDownLatch modelLatch = new CountDownLatch(1);
    // 引擎初始化结果
    protected MutableLiveData<Boolean> engineReady = new MutableLiveData<>();
    // 引擎初始化错误
    protected MutableLiveData<Throwable> engineError = new MutableLiveData<>();

    // 加载模型返回结果
    protected MutableLiveData<Boolean> modelReady = new MutableLiveData<>();
    // 加载模型返回错误
    protected MutableLiveData<Throwable> modelError = new MutableLiveData<>();

    // 引擎返回结果
    protected MutableLiveData<CertificateModel> engineResult = new MutableLiveData<>();
    // 模型加载返回结果
    protected MutableLiveData<Boolean> modelLoaded = new MutableLiveData<>();
    // 模型运行返回结果
    protected MutableLiveData<CertificateModel> modelResult = new MutableLiveData<>();
    // 资源是否已下载
    protected boolean downloaded = false;
    // 资源下载完成
    protected MutableLiveData<Boolean> downloadFinished = new MutableLiveData<>();

    // 停止任务
    protected CompositeDisposable engineDisposables = new CompositeDisposable();
    // 停止任务
    protected CompositeDisposable taskDisposables = new CompositeDisposable();

    // 模型运行结果数据
    protected CertificateModel model = new CertificateModel(false);
    // 原始图片地址
    protected String originalPath;

    // 任务是否在运行
    protected boolean running;
    /**
     * Both restart flags are only cleared by reset; nothing in this class sets them to true.
     */
    protected boolean engineRestarted = false;
    protected boolean modelRestarted = false;
    // 是否上传（面部识别结果）
    protected boolean uploadEnabled = false;
    // 是否暂停
    protected boolean paused = false;

    // 任务监听
    protected ar.CertTaskCallback listener;

    /**
     * 构造函数，初始化上传开关状态
     */
    protected CertificateEngine() {
        // Upload is enabled only when the CMS parameter is exactly the string "true"; a missing
        // value falls back to "false", so checkFaceAndReport and reportFaceImage skip uploading by
        // default.
        uploadEnabled = "true".equals(CMSService.getInstance().getParamConfig("cd_camera_certificate_upload", "false"));
    }

    /**
     * 根据开关配置创建实例
     */
    public static CertificateEngine createInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (CertificateEngine) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        // The alternative-cache switch selects CertOnlineTask; otherwise the default
        // WalleCertificateTask factory is used.
        if (FeatureSwitch.isAlternativeCacheEnabled()) {
            return new CertOnlineTask();
        } else {
            return WalleCertificateTask.createDefault();
        }
    }

    /**
     * 创建 CertificateEngine 实例
     * 根据 FeatureSwitch 开关配置选择实现类型
     *
     * @param type 证件类型
     * @return CertificateEngine 实例
     */
    public static CertificateEngine createForType(int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CertificateEngine) surgeon.surgeon$dispatch("1", new Object[]{Integer.valueOf(type)});
        }
        // With the switch on, type is ignored and the result is the same CertOnlineTask that
        // createInstance returns.
        if (FeatureSwitch.isAlternativeCacheEnabled()) {
            return new CertOnlineTask();
        }
        return WalleCertificateTask.createForType2(type);
    }

    /**
     * 保存自拍照到临时目录
     *
     * @param bitmap      自拍照 Bitmap
     * @param needRecycle 保存后是否回收 Bitmap
     * @return 保存后的文件路径，失败返回 null
     */
    public static String saveSelfieImage(Bitmap bitmap, boolean needRecycle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{bitmap, Boolean.valueOf(needRecycle)});
        }

        // The target path comes from the shared "selfie" TempImageSaver, the same source
        // saveBitmapToTemp uses.
        TempImageSaver saver = TempImageSaver.getInstance("selfie");
        String path = saver.getPath();
        try {
            // A non-null return from saveBitmap means success; a null return falls through to the
            // final return null, and an exception also yields null.
            if (BitmapLoader.saveBitmap(bitmap, path, 1.0f) != null) {
                return path;
            }
        } catch (Exception e) {
            // 保存失败，返回null
            return null;
        } finally {
            // The finally block runs on success, failure and exception alike, so with needRecycle
            // true the caller must not touch bitmap afterwards even when null came back.
            if (needRecycle) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * 对比新旧滤镜的后缀
     */
    public boolean isSameFilter(FilterEffect oldFilter, FilterEffect newFilter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (boolean) surgeon.surgeon$dispatch("37", new Object[]{this, oldFilter, newFilter});
        }
        // Only the type strings are compared, through TextUtils.equals, so two null types count as
        // the same filter; both filter objects themselves must be non-null.
        String oldFilterSuffix = oldFilter.getType();
        String newFilterSuffix = newFilter.getType();
        return TextUtils.equals(newFilterSuffix, oldFilterSuffix);
    }

    /**
     * 检查人脸并上报
     *
     * @param original 原始图片
     */
    public void checkFaceAndReport(Bitmap original) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, original});
            return;
        }
        // The image upload depends on uploadEnabled, but the no-face statistic is sent on every
        // call, tagged with getStatus().
        if (uploadEnabled) {
            String path = getOrSaveImagePath(original);
            reportFaceImage(path, "no_face");
        }
        CertificateStats.reportNoFace(String.valueOf(getStatus()));
    }

    /**
     * 重置证件照状态与模型
     */
    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this});
            return;
        }
        // The model is cleared, including its export parameter list, before the running tasks are
        // cancelled.
        model.reset();
        model.clearExportParamList();
        if (engineDisposables != null) {
            // A disposed CompositeDisposable disposes anything added to it later, so a fresh
            // container is needed for the next engine tasks.
            engineDisposables.dispose();
            engineDisposables = new CompositeDisposable();
        }
        running = false;
        disposeTasks();
        // New LiveData instances are created rather than cleared, so observers attached to the old
        // ones receive nothing further and must re-fetch through the getters. modelReady and
        // modelError are left untouched here.
        engineReady = new MutableLiveData<>();
        engineError = new MutableLiveData<>();
        // Counting the old latch down before replacing it releases any thread blocked in await on
        // it; otherwise that thread would wait on a latch nobody will trigger.
        if (initLatch.getCount() > 0) {
            initLatch.countDown();
        }
        modelRestarted = false;
        engineRestarted = false;
        // All three latches are replaced with fresh single-count latches, so a new initialisation
        // cycle can be awaited.
        initLatch = new CountDownLatch(1);
        engineLatch = new CountDownLatch(1);
        modelLatch = new CountDownLatch(1);
    }

    /**
     * 重启引擎
     */
    public void restartEngine() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this});
            return;
        }
        // Unlike reset, this also forgets originalPath, so a later changeSize reload finds no
        // original until a new one is set.
        model.reset();
        disposeTasks();
        originalPath = null;
        running = false;
        // Releases waiters on the engine and model latches first; these latches are not replaced
        // here unless the engine-error branch below calls reset.
        if (engineLatch.getCount() > 0) {
            engineLatch.countDown();
        }
        if (modelLatch.getCount() > 0) {
            modelLatch.countDown();
        }
        // The pending errors must be read before the LiveData fields are replaced, because
        // afterwards the getters return the new empty instances and the failure cause would be
        // lost.
        Throwable engineFailure = getEngineErrorLiveData().getValue();
        Throwable modelFailure = getModelErrorLiveData().getValue();
        engineError = new MutableLiveData<>();
        engineReady = new MutableLiveData<>();
        modelReady = new MutableLiveData<>();
        modelError = new MutableLiveData<>();
        engineResult = new MutableLiveData<>();
        modelLoaded = new MutableLiveData<>();
        // An engine error takes precedence: reset() clears everything again and initEngine
        // releases and re-runs initAlgorithm. A model error alone only re-runs initAlgorithm. With
        // neither error set, the state is simply cleared and nothing is restarted.
        if (engineFailure != null) {
            ULog.e("ALTask", "网络异常：重新initEngine: " + engineFailure.getMessage());
            reset();
            Context context = AppContextHolder.getContext();
            initEngine(context);
        } else if (modelFailure != null) {
            ULog.e("ALTask", "运行异常：重新initAlModel" + modelFailure.getMessage());
            Context context = AppContextHolder.getContext();
            initAlgorithm(context);
        }
    }

    /**
     * 获取当前处理状态
     */
    public int getStatus() {
        ISurgeon surgeon = $surgeonFlag;
        // Without a dispatcher this always returns 0; checkFaceAndReport reports this value.
        return InstrumentAPI.support(surgeon, "3")
                ? ((Integer) surgeon.surgeon$dispatch("3", new Object[]{this})).intValue() : 0;
    }

    /**
     * 初始化算法引擎
     *
     * @param context Android Context
     */
    public abstract void initAlgorithm(Context context);

    /**
     * 释放后重新初始化引擎
     */
    public void initEngine(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, context});
            return;
        }
        // Resources are released before initAlgorithm so a second initialisation does not stack on
        // top of the previous one.
        release();
        initAlgorithm(context);
    }

    /**
     * 检测照片生成基础证件照
     *
     * @param bitmap 原始照片
     * @return 检测结果
     */
    public abstract Observable<CertificateModel> detectPhotoModel(Bitmap bitmap);

    /**
     * 释放资源
     */
    public abstract void release();

    /**
     * 处理原图Bitmap
     *
     * @param original 原始大图
     * @return 处理后的图
     */
    public abstract Bitmap processBitmap(Bitmap original);

    /**
     * 更新裁剪（crop）结果
     */
    protected abstract void updateCrop();

    /**
     * 准备裁切图与重渲染图
     */
    public Bitmap prepareBitmaps() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (Bitmap) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        // The preview is processed into the cutout first, then the base bitmap into the result;
        // only the cutout is returned, and the result is reachable through the model.
        Bitmap preview = model.getPreviewBitmap();
        Bitmap cutout = processBitmap(preview);
        model.setCutoutBitmap(cutout);
        Bitmap result = processBitmap(model.getBaseBitmap());
        model.setResultBitmap(result);
        return cutout;
    }

    // -------------------------------------------------------------------------
    // 通用方法
    // -------------------------------------------------------------------------

    /**
     * 切换照片尺寸
     *
     * @return 裁切方式不变时返回 false，否则按原图重新处理并返回 true
     */
    public boolean changeSize(PhotoSizeModel sizeModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (boolean) surgeon.surgeon$dispatch("21", new Object[]{this, sizeModel});
        }
        // The new size is stored before the branch, so updateCrop and applyEdit both see it.
        PhotoSizeModel oldSize = model.getSizeModel();
        model.setSizeModel(sizeModel);

        SizeInfo newSizeInfo = sizeModel.getSizeInfo();
        // Only the crop flags decide the path. For example, flag 0 to 0 just recrops and returns
        // false, while 0 to 1, 1 to 0 or 1 to 1 reloads the original, because flag 1 always forces
        // a full reprocess.
        if (oldSize.getSizeInfo().getCropFlag() == newSizeInfo.getCropFlag()
                && newSizeInfo.getCropFlag() != 1) {
            updateCrop();
            return false;
        } else {
            String path = originalPath;
            ISurgeon reloadSurgeon = $surgeonFlag;
            // A separate dispatcher id covers the reload branch alone; when it is taken, the size
            // change is already stored and true is returned.
            if (InstrumentAPI.support(reloadSurgeon, "22")) {
                reloadSurgeon.surgeon$dispatch("22", new Object[]{this});
                return true;
            }
            // Failures are logged under "ALTask" and still return true, the same value as a
            // successful reload, so the caller cannot tell them apart.
            if (!FileUtils2.isPathExists(path)) {
                Log.e("ALTask", "【更换尺寸】失败：原图不存在");
                return true;
            }
            Bitmap original = BitmapFactoryUtils.decodeFile(path, 9999);
            if (original == null) {
                Log.e("ALTask", "【更换尺寸】失败：加载原图失败");
                return true;
            }
            // The model's bitmaps are recycled only after the original has decoded, so a failed
            // load leaves the current bitmaps usable.
            model.recycleBitmaps();
            HashMap<String, String> params = new HashMap<>();
            params.put("edit_type", "resize");
            // Reprocessing goes through the subclass's applyEdit with edit_type "resize" on the
            // freshly decoded original.
            applyEdit(original, params);
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // 通用 utility
    // -------------------------------------------------------------------------

    /**
     * 保存 Bitmap 到临时文件并可选回收原图
     */
    protected String saveBitmapToTemp(Bitmap bitmap, boolean recycleOriginal, float quality) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (String) surgeon.surgeon$dispatch("18", new Object[]{this, bitmap, Boolean.valueOf(recycleOriginal), Float.valueOf(quality)});
        }
        String path = TempImageSaver.getInstance("selfie").getPath();
        try {
            // recycleOriginal is passed to the compressor as well as checked in finally; either
            // way bitmap must be treated as gone when it is true.
            byte[] jpegBytes = BitmapCompressor.compress(bitmap, quality, recycleOriginal);
            FileUtils2.writeBytes(new File(path), jpegBytes, false);
        } catch (Exception e) {
            // Any exception during compression or writing yields null; the path is returned only
            // after the bytes were written.
            return null;
        } finally {
            if (recycleOriginal) {
                bitmap.recycle();
            }
        }
        return path;
    }

    /**
     * 获取或保存图片路径（供人脸上报使用）
     */
    protected String getOrSaveImagePath(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[]{this, bitmap});
        }
        // An existing original path is reused so no extra temp file is written.
        String path = this.originalPath;
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        // Saved at full quality without recycling, since the caller still owns bitmap.
        return saveBitmapToTemp(bitmap, false, 1.0f);
    }

    /**
     * 上报人脸图片
     */
    @SuppressLint("CheckResult")
    protected void reportFaceImage(String imagePath, String result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, imagePath, result});
            return;
        }
        // Checked again here because subclasses may call this directly; an empty path also stops
        // the upload.
        if (!uploadEnabled) {
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // The upload runs on the ThreadManager executor. Its Disposable is not added to
        // taskDisposables, so disposeTasks and reset do not cancel it. Success goes to
        // PairListConsumer together with the result tag, and errors go to OssUploadErrorLogger.
        OssUploadHelper.uploadFiles(Collections.singletonList(imagePath))
                .subscribeOn(ExecutorSchedulers.from(ThreadManager.getExecutor()))
                .subscribe(new PairListConsumer(this, result), new OssUploadErrorLogger());
    }

    /**
     * 根据当前滤镜构造缓存 key
     */
    protected String buildCacheKey(FilterEffect filterEffect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (String) surgeon.surgeon$dispatch("40", new Object[]{this, filterEffect});
        }
        // The key combines the filter type with the ids of every current selection, in the same
        // argument order as the other key builders; a missing DravoLio model contributes "".
        // Changing any selection therefore points to a different cache entry.
        return BaseFilter.getCacheKey(
                filterEffect.getType(),
                model.getClothesModel().getId(),
                model.getHairModel().getId(),
                model.getSmileModel().getId(),
                model.getDravoLioModel() != null ? model.getDravoLioModel().getColorKey() : "",
                model.getPoseCalibModel().getId(),
                model.getGazeCalibModel().getId(),
                model.getEmoCalibModel().getId(),
                model.getQualifyCalibModel().getId(),
                model.getHeadRatioCalib().getId(),
                model.getFaceBeautyModel().getId(),
                model.getBeautyGroup().getKey()
        );
    }

    /**
     * 根据指定滤镜和服饰构建缓存 key
     */
    protected String buildCacheKeyWith(String filterSuffix, String clothesId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (String) surgeon.surgeon$dispatch("41", new Object[]{this, filterSuffix, clothesId});
        }
        // Same key layout as buildCacheKey, but the filter suffix and clothes id are given by the
        // caller, so the entry for another filter or outfit can be looked up without changing the
        // model.
        return BaseFilter.getCacheKey(
                filterSuffix,
                clothesId,
                model.getHairModel().getId(),
                model.getSmileModel().getId(),
                model.getDravoLioModel() != null ? model.getDravoLioModel().getColorKey() : "",
                model.getPoseCalibModel().getId(),
                model.getGazeCalibModel().getId(),
                model.getEmoCalibModel().getId(),
                model.getQualifyCalibModel().getId(),
                model.getHeadRatioCalib().getId(),
                model.getFaceBeautyModel().getId(),
                model.getBeautyGroup().getKey()
        );
    }

    /**
     * 获取缓存参数
     */
    protected CertificateParams getCachedParams(FilterEffect filterEffect, boolean deepClone) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (CertificateParams) surgeon.surgeon$dispatch("44", new Object[]{this, filterEffect, Boolean.valueOf(deepClone)});
        }
        // Builds the same key as buildCacheKey(filterEffect) for the current selections.
        String cacheKey = BaseFilter.getCacheKey(
                filterEffect.getType(),
                model.getClothesModel().getId(),
                model.getHairModel().getId(),
                model.getSmileModel().getId(),
                model.getDravoLioModel() != null ? model.getDravoLioModel().getColorKey() : "",
                model.getPoseCalibModel().getId(),
                model.getGazeCalibModel().getId(),
                model.getEmoCalibModel().getId(),
                model.getQualifyCalibModel().getId(),
                model.getHeadRatioCalib().getId(),
                model.getFaceBeautyModel().getId(),
                model.getBeautyGroup().getKey());
        // With deepClone set, a copy is returned so the caller can edit it without altering the
        // cached entry; a null params value is returned as is.
        CertificateParams params = model.getModelParam(cacheKey).getParams();
        if (params != null && deepClone) {
            return params.deepClone();
        }
        return params;
    }

    /**
     * 基于当前滤镜和服饰配置获取结果Bitmap
     *
     * @param filterEffect 滤镜
     * @return 结果图像
     */
    protected Bitmap renderFilter(FilterEffect filterEffect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            return (Bitmap) surgeon.surgeon$dispatch("42", new Object[]{this, filterEffect});
        }
        // Uses the model's current clothes, which makes this equivalent to renderWithClothes with
        // those clothes.
        return renderWithClothes(filterEffect, model.getClothesModel());
    }

    /**
     * 基于滤镜 key 与服饰配置加载缓存的Bitmap
     */
    protected Bitmap renderWithClothes(FilterEffect filterEffect, ClothesModel clothesModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (Bitmap) surgeon.surgeon$dispatch("43", new Object[]{this, filterEffect, clothesModel});
        }
        // Identical to buildCacheKey except that the clothes id comes from the clothesModel
        // argument.
        String cacheKey = BaseFilter.getCacheKey(
                filterEffect.getType(),
                clothesModel.getId(),
                model.getHairModel().getId(),
                model.getSmileModel().getId(),
                model.getDravoLioModel() != null ? model.getDravoLioModel().getColorKey() : "",
                model.getPoseCalibModel().getId(),
                model.getGazeCalibModel().getId(),
                model.getEmoCalibModel().getId(),
                model.getQualifyCalibModel().getId(),
                model.getHeadRatioCalib().getId(),
                model.getFaceBeautyModel().getId(),
                model.getBeautyGroup().getKey());
        // The cached entry's code is what BitmapLoader.load reads the bitmap from; hasCache treats
        // a non-empty code as a cache hit.
        return BitmapLoader.load(model.getModelParam(cacheKey).getCode(), 9999L);
    }

    /**
     * 取消并释放当前任务链
     */
    public void disposeTasks() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this});
            return;
        }
        // Dispose and then replace, because a disposed container would immediately dispose every
        // task added afterwards.
        if (taskDisposables != null) {
            taskDisposables.dispose();
            taskDisposables = new CompositeDisposable();
        }
    }

    /**
     * 编辑应用
     */
    public abstract void applyEdit(Bitmap bitmap, HashMap<String, String> params);

    /**
     * 应用参数
     */
    public abstract Observable<Bitmap> applyParams(Observable<Bitmap> source, HashMap<String, String> params);

    /**
     * 应用默认效果
     */
    public abstract Observable<Bitmap> applyDefault();

    /**
     * 应用底色
     */
    public abstract Observable<Bitmap> applyDravoLio(DravoLioModel dravoLioModel);


    /**
     * 应用渐变背景
     */
    public abstract Observable<Bitmap> applyGradientBg(GradientBgModel gradientBgModel);

    /**
     * 应用美颜
     */
    public abstract Observable<Bitmap> applyFaceBeauty(FaceBeautyModel faceBeautyModel);

    /**
     * 应用美颜组合
     */
    public abstract Observable<Bitmap> applyFaceBeautyGroup(FaceBeautyGroup faceBeautyGroup);


    public abstract Observable<Bitmap> applyModelEffect(GazeCalibFilter gazeCalibFilter);

    public abstract Observable<Bitmap> applyModelParams(HeadRatioCalibFilter headRatioCalibFilter);

    public abstract Observable<Bitmap> applyModelCrop(PoseCalibFilter poseCalibFilter);

    public abstract Observable<Bitmap> applyModelExtra(QualifyCalibFilter qualifyCalibFilter);

    public abstract Observable<Bitmap> applyFilterModel(EmoCalibFilter emoCalibFilter);

    public abstract Observable<Bitmap> applyBackground(PoseCalibFilter poseCalibFilter, GazeCalibFilter gazeCalibFilter);

    /**
     * 应用滤镜
     */
    public abstract Observable<Bitmap> applyFilter(FilterEffect filterEffect, HashMap<String, String> params);

    /**
     * 应用服饰
     */
    public abstract Observable<Bitmap> applyClothes(ClothesModel clothesModel);

    /**
     * 应用发型
     */
    public abstract Observable<Bitmap> applyHair(HairModel hairModel);

    /**
     * 应用微笑
     */
    public abstract Observable<Bitmap> applySmile(SmileModel smileModel);

    /**
     * 应用模板
     *
     * @param templateModel 模板
     */
    public abstract Observable<Bitmap> applyTemplate(TemplateModel templateModel);

    /**
     * 保存数据
     */
    public abstract void saveResult(Bitmap result, String previewPath, HashMap<String, String> extraParams);

    public boolean needsFallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (boolean) surgeon.surgeon$dispatch("38", new Object[]{this});
        }
        // True exactly when CertificateStats reports that no download is needed.
        return !CertificateStats.isNeedDownload();
    }

    /**
     * 判断缓存是否存在
     */
    protected boolean hasCache(FilterEffect filterEffect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (boolean) surgeon.surgeon$dispatch("39", new Object[]{this, filterEffect});
        }
        // A cache hit means the entry under the current-selection key has a non-empty code, the
        // same value renderWithClothes loads from.
        String key = buildCacheKey(filterEffect);
        return !TextUtils.isEmpty(model.getModelParam(key).getCode());
    }

    public CertificateModel getModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (CertificateModel) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return model;
    }

    /**
     * 引擎初始化是否成功
     */
    public MutableLiveData<Boolean> getEngineReadyLiveData() {
        // Returns whichever instance is current; reset and restartEngine swap these LiveData
        // fields, so callers should fetch them again after either call.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return engineReady;
    }

    /**
     * 引擎初始化错误
     */
    public MutableLiveData<Throwable> getEngineErrorLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (MutableLiveData<Throwable>) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return engineError;
    }

    /**
     * 模型加载是否成功
     */
    public MutableLiveData<Boolean> getModelReadyLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return modelReady;
    }

    /**
     * 模型加载错误
     */
    public MutableLiveData<Throwable> getModelErrorLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (MutableLiveData<Throwable>) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return modelError;
    }

    /**
     * 证件照识别结果返回
     */
    public MutableLiveData<CertificateModel> getEngineResultLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (MutableLiveData<CertificateModel>) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return engineResult;
    }

    /**
     * 证件照模型加载完成
     */
    public MutableLiveData<Boolean> getModelLoadedLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return modelLoaded;
    }

    /**
     * 证件照模型返回结果
     */
    public MutableLiveData<CertificateModel> getModelResultLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (MutableLiveData<CertificateModel>) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return modelResult;
    }

    public boolean isReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (boolean) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        // This class initialises ready to false and never changes it itself.
        return ready;
    }

    public void setPaused(boolean paused) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, Boolean.valueOf(paused)});
            return;
        }
        // Stored only; nothing in this class reads paused.
        this.paused = paused;
    }

    public void exportImages(List<String> bitmapPaths, List<ExportParam> params, @NonNull ExportCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, bitmapPaths, params, callback});
            return;
        }
        // The size info is captured when the call is made, so a later size change does not affect
        // an export already queued; the work runs on the ThreadManager executor and reports
        // through callback.
        SizeInfo sizeInfo = model.getSizeModel().getSizeInfo();
        ThreadManager.getExecutor().execute(new JpegExportTask(bitmapPaths, params, sizeInfo, callback));
    }

    public void setPhotoSize(PhotoSizeModel sizeModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, sizeModel});
        } else {
            // Unlike changeSize, this only stores the size and triggers no recrop or reload.
            model.setSizeModel(sizeModel);
        }
    }

    public boolean isEmptyArray(float[] data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (boolean) surgeon.surgeon$dispatch("16", new Object[]{this, data});
        }
        // null and a zero-length array both count as empty.
        if (data == null || data.length == 0) {
            return true;
        }
        return false;
    }

    public void setListener(ar.CertTaskCallback listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            surgeon.surgeon$dispatch("45", new Object[]{this, listener});
            return;
        }
        // Stored in the protected field; this class itself never calls it.
        this.listener = listener;
    }

    public static byte[] compressBitmap(PhotoSizeModel sizeModel, Bitmap cutout) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (byte[]) surgeon.surgeon$dispatch("35", new Object[]{sizeModel, cutout});
        }
        // Both paths start from full quality and only ever lower it; Integer.MAX_VALUE for the
        // maximum size means no limit and the full-quality bytes are returned.
        float quality = 1.0f;
        //新 v2 逻辑
        if (FeatureSwitch.isSizeRangeCompressEnabled()) {
            int maxFileSize = sizeModel.getMaxKb();
            int destMinFileSize = sizeModel.getMinKb();
            byte[] jpegBytes = BitmapCompressor.compress(cutout, 1.0f, false);
            // The lower limit is worked out once from the full-quality size and is used to reject
            // results that shrink too far.
            int lowerLimit = getMinFileSize(destMinFileSize, jpegBytes, maxFileSize * 1024);
            // 1.判断原始大小
            if (maxFileSize < Integer.MAX_VALUE && jpegBytes.length > maxFileSize * 1024) {
                // 2.进行压缩，结果低于下限时回退质量并减半步长
                float step = 0.1f;
                // Lowers quality by step until the file fits, quality drops below 0.4, or step
                // falls to 0.005 or less. For example, with a 50 KB limit (51200 bytes) and 120000
                // bytes at full quality, the lower limit is 40960. If 0.9 gives 60000, it is kept;
                // if 0.8 gives 38000, that is too small, so quality goes back to 0.9 and the step
                // becomes 0.05; if 0.85 then gives 45000, it fits and the loop ends.
                while (jpegBytes.length > maxFileSize * 1024 && quality >= 0.4f && step > 0.005f) {
                    quality = quality - step;
                    byte[] byteArray = null;
                    if (quality > 0) {
                        byteArray = BitmapCompressor.compress(cutout, quality, false);
                    }
                    // A result at or below the lower limit is discarded: quality returns to its
                    // last accepted value and the step halves (0.1, 0.05, 0.025, …), which ends
                    // the loop after five halvings.
                    if (byteArray.length <= lowerLimit) {
                        quality = quality + step;
                        step = step / 2.0f;
                        continue;
                    }
                    jpegBytes = byteArray;
                }
            }
            // The result can still exceed the limit when the quality or step floor stopped the
            // loop first.
            return jpegBytes;
        }
        //老 v1 逻辑
        int maxFileSize = sizeModel.getMaxKb();
        // The v1 path has no lower limit and keeps every smaller result.
        byte[] jpegBytes = BitmapCompressor.compress(cutout, 1.0f, false);
        // 1.判断原始大小
        if (maxFileSize < Integer.MAX_VALUE && jpegBytes.length > maxFileSize * 1024) {
            // 2.进行压缩
            while (jpegBytes.length > maxFileSize * 1024 && quality >= 0.4f) {
                // Quality is checked before it is lowered, so a value of about 0.4 still allows
                // one more pass at about 0.3. The last bytes are returned even if they are still
                // above the limit.
                quality = quality - 0.1f;
                if (quality > 0) {
                    jpegBytes = BitmapCompressor.compress(cutout, quality, false);
                }
            }
        }
        return jpegBytes;
    }

    /**
     * 计算压缩结果允许的最小大小
     *
     * @param minFileSize 配置的最小图片大小（KB），0 表示未配置
     * @param jpegBytes   本次压缩结果
     * @param maxFileSize 最大图片限制大小（字节）
     * @return 最小大小（字节）
     */
    private static int getMinFileSize(int minFileSize, byte[] jpegBytes, int maxFileSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (Integer) surgeon.surgeon$dispatch("36", new Object[]{Integer.valueOf(minFileSize), jpegBytes, Integer.valueOf(maxFileSize)});
        }
        // A configured minimum in KB is used directly; 0 means none was configured and the
        // estimate below applies.
        int lowerLimit = minFileSize * 1024;
        // 未配置最小值时，按本次压缩大小估算
        if (lowerLimit == 0) {
            // The estimate depends on the full-quality size. From 10 to 30 KB, the limit is the
            // maximum minus 10 KB. Above 30 and up to 100 KB, it is the maximum minus 20 KB. Above
            // 100 KB, it is 80% of the maximum. Below 10 KB, it stays 0. For example, with a
            // maximum of 20480 bytes and 25000 bytes at full quality, the limit is 10240.
            if (jpegBytes.length >= 10 * 1024 && jpegBytes.length <= 30 * 1024) {
                lowerLimit = Math.max(maxFileSize - 10 * 1024, 0);
            } else if (jpegBytes.length > 30 * 1024 && jpegBytes.length <= 100 * 1024) {
                lowerLimit = Math.max(maxFileSize - 20 * 1024, 0);
            } else if (jpegBytes.length > 10 * 1024) {
                double max = maxFileSize;
                lowerLimit = (int) Math.max(max - 0.2 * max, 0.0);
            }
        }
        LogUtil.log("getMinFileSize minFileSize : " + lowerLimit + " maxFileSize : " + maxFileSize + " bytes : " + jpegBytes.length);
        // The limit is capped at the maximum, so a configured minimum larger than the maximum
        // cannot exceed it.
        return Math.min(lowerLimit, maxFileSize);
    }

}
