/*
 * Camera tab that collects essay pages into a WordEditTask, builds a correction request from them
 * and opens the result window. Pages arrive through handleResult, either on a restore launch (a
 * cache entry found by key, or a bitmap decoded from the URL on a worker thread) or as crop
 * output; each path ends in startRequest. startRequest re-saves every collected image under the
 * essay_correct directory on the worker looper and assembles an EssayCorrectRequest. It then posts
 * that request to the main thread as MSG_OPEN_CAMERA_RESULT_WINDOW. The persisted multi-take flag
 * sets the page cap to 5 or 1, and onStop4 cancels any pending request and deletes the image
 * directory.
 */
package essay.correction;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.edit.task.main.ShootListener;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.BaseWordImportTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileUtils2;
import app.study.process.WordEditTask;

import tabconfig.TabLayoutConfigBuilder;

import cameraparams.CameraParamKeysHolder;

import cms.CmsConfig;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

import task.CompleteTask;

import messaging.MessageBus;

import algorithm.AlgorithmResult2;

import correction.EssayCorrectRequest;

/**
 * 作文批改tab。
 */
public class EssayCorrectTab extends BaseWordImportTab implements ShootListener {

    /**
     * Tags the outgoing request and the CompleteTask notification.
     */
    private final CameraSubTabID tabId = CameraSubTabID.ESSAY_CORRECT;

    /**
     * Settings key holding the last multi-take choice; reads default to true when nothing is
     * stored.
     */
    public static final String ESSAY_CORRECT_SP_KEY_LAST_MODE = "essay_correct_sp_key_last_mode";

    /**
     * Subscription of the running request pipeline; startRequest only starts a new one when this
     * is null or disposed, so repeated triggers while a request is in flight are ignored.
     */
    private Disposable pendingDisposable;

    public EssayCorrectTab(CameraTabContext tabContext) {
        super(tabContext);
        // Every multi-take change is persisted and sets the page cap: true gives getMaxCount()
        // (5), false gives 1.
        mCameraViewModel.getViewModel(CameraControlVModel.class).getMultiTakeMode().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean change) {
                SettingFlags.setBoolean(ESSAY_CORRECT_SP_KEY_LAST_MODE, change);
                editTask.setMaxCount(change ? getMaxCount() : 1);
            }
        });
        // Grid tips follow the stored mode, shown on first use because the default is true.
        setGridTipsVisible(SettingFlags.getBoolean(ESSAY_CORRECT_SP_KEY_LAST_MODE, true));
        editTask.setShootListener(this);
    }

    /**
     * 退出清除本地缓存图片
     */
    public  static  void  clearCacheDir(EssayCorrectTab essayCorrectTab){
        // Removes the whole essay_correct directory, which holds every file createImagePath names.
        FileUtils2.deletePath(PathConfig.getMainDirectoryPath() + "/essay_correct/");
    }
    /**
     * Calls initEditTask first when pageCollector is still null, then returns the collector.
     */
    private WordEditTask getEssayManager() {
        if (pageCollector == null) {
            initEditTask();
        }
        return pageCollector;
    }


    /**
     * 创建拍照文件存放路径
     */
    public static String createImagePath() {
        // The directory is created first so saveBitmap has a place to write; names come from the
        // current milliseconds, so two calls in the same millisecond share one name.
        FileUtils2.makeDirs(PathConfig.getMainDirectoryPath() + "/essay_correct/");
        return PathConfig.getMainDirectoryPath() + "/essay_correct/"
                + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 开始进行批改
     */
    private void startRequest() {

        // RxJava 2 subscribers count as disposed after they complete or fail, so a finished or
        // failed request lets the next call start again.
        if (pendingDisposable == null ||
            pendingDisposable.isDisposed()) {
            List<AlgorithmResult2> algorithmResults = getEssayManager().getResults();
            pendingDisposable = Flowable.just(algorithmResults)
                    .map(new Function<List<AlgorithmResult2>, List<EssayCorrectRequest.EssayImage>>() {
                        @Override
                        public List<EssayCorrectRequest.EssayImage> apply(List<AlgorithmResult2> algorithmResults) throws Exception {
                            // The results are read again here, when the map runs on the worker
                            // looper.
                            List<AlgorithmResult2> images = getEssayManager().getResults();
                            List<EssayCorrectRequest.EssayImage> list = new ArrayList<>();
                            for (AlgorithmResult2 img : images) {
                                Bitmap bitmap = BitmapLoader.loadBitmap(img.getCacheData().getFilePath(), 3000L);
                                // Each image is copied to a fresh file in essay_correct, so the
                                // request points at copies that onStop4 later deletes.
                                String localPath = BitmapLoader.saveBitmap(bitmap, createImagePath());
                                File file = new File(localPath);
                                EssayCorrectRequest.EssayImage correctionImage = new EssayCorrectRequest.EssayImage();
                                // Width and height are set only when decoding succeeded; otherwise
                                // the descriptor keeps its defaults.
                                if (bitmap != null) {
                                    correctionImage.setWidth(bitmap.getWidth());
                                    correctionImage.setHeight(bitmap.getHeight());
                                }
                                correctionImage.setLocalPath(file.getAbsolutePath());
                                correctionImage.setPath(file.getAbsolutePath());
                                correctionImage.setName(file.getName());
                                // File.length() returns 0 when the file does not exist.
                                correctionImage.setFileSize(file.length());
                                list.add(correctionImage);
                            }
                            return list;
                        }
                    }).map(new Function<List<EssayCorrectRequest.EssayImage>, EssayCorrectRequest>() {
                        @Override
                        public EssayCorrectRequest apply(List<EssayCorrectRequest.EssayImage> correctionImages) throws Exception {
                            EssayCorrectRequest result = new EssayCorrectRequest();
                            result.setPageUrl(buildResultUrl());
                            result.setTab(tabId);
                            result.setImages(correctionImages);
                            // Carries the camera config value into the request, falling back to
                            // "default".
                            result.putParam(CameraParamKeysHolder.configKey, mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeysHolder.configKey, "default"));
                            // Runs on the worker thread before the request is emitted, so it fires
                            // even if the tab stops before the window opens.
                            CompleteTask.onComplete(tabId, mCameraViewModel.getCameraConfig());
                            return result;
                        }
                    }).subscribeOn(AndroidSchedulers.from(ThreadManager.getWorkerLooper()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<EssayCorrectRequest>() {
                        @Override
                        public void accept(EssayCorrectRequest result) throws Exception {
                            // Opens the result window with the assembled request as the message
                            // payload.
                            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, result);
                            // Ends the multi-take session once the window has been requested.
                            editTask.abandonMultiTake(true);
                        }
                    }, new ResultErrorHandler());
        }
    }

    /**
     * 处理图片
     */
    private void handleResult(@NonNull CacheEntry2 result, boolean isRestore) {
        // A CacheEntry already has a file path, while a BitmapCacheItem must be saved to a new
        // file first; other entry types add no page.
        if (result instanceof CacheEntry2.CacheEntry) {
            String path = ((CacheEntry2.CacheEntry) result).getPath();
            getEssayManager().addPage(new PaperPageNode(new ImageSource(path), 0));
        } else if (result instanceof CacheEntry2.BitmapCacheItem) {
            CacheEntry2.BitmapCacheItem bitmapCacheItem = (CacheEntry2.BitmapCacheItem) result;
            String path = BitmapLoader.saveBitmap(bitmapCacheItem.getBitmap(), createImagePath());
            getEssayManager().addPage(new PaperPageNode(new ImageSource(path), 0));
        }
        // Runs for every entry type, so an unmatched entry still sends whatever pages are already
        // collected.
        startRequest();
    }

    /**
     * False only when the image path is exactly "photo".
     */
    public boolean shouldShowResult(@NonNull PaperPageNode pageNode) {
        return !TextUtils.equals("photo", pageNode.getImagePath());
    }

    @Override
    @SuppressLint("CheckResult")
    public void handleLaunchConfig(LaunchConfig launchConfig) {
        super.handleLaunchConfig(launchConfig);

        // Clears pages from any previous launch before a restore can add new ones.
        getEssayManager().reset();
        boolean restore = launchConfig.isRestore();
        String url = launchConfig.getUrl();
        String cacheKey = launchConfig.getCacheKey();

        // Restoring needs the restore flag and a URL; a cache key selects a synchronous cache
        // lookup, otherwise the URL is decoded asynchronously.
        if (restore && !TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(cacheKey)) {
                CacheEntry2 cacheEntry = CacheManager.getInstance()
                        .getCache()
                        .get(cacheKey);
                // When the key has no cache entry, nothing is restored and no request starts.
                if (cacheEntry != null) {
                    handleResult(cacheEntry, true);
                }
            } else {
                // Decoding runs on the worker looper; if BitmapCacheLoader yields null, map raises
                // an error that reaches the logging consumer below instead of handleResult.
                io.reactivex.Observable.just(url)
                        .subscribeOn(AndroidSchedulers.from(ThreadManager.getWorkerLooper()))
                        .map(new BitmapCacheLoader())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<CacheEntry2>() {
                            @Override
                            public void accept(CacheEntry2 result) {
                                if (result != null) {
                                    handleResult(result, false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // No entry could be loaded, so nothing is restored.
                                ULog.i("EssayCorrectTab", "restore by url failed: " + throwable);
                            }
                        });
            }
        }
    }

    private String buildResultUrl() {
        String baseUrl = CmsConfig.getString("cms_essay_correct_result_page_url",
                "https://docs.example/blm/doc-preview-782/correction?uc_biz_str=OPT%3AIMMERSIVE%401%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_DISABLE_INPUT_ACCESSORY%401%7COPT%3AFORCE_USER_SELECT%400&qk_doc_params=%7B%22resize_ios_webview%22%3A1%7D");
        // Adds from=xuexi to the existing query of the CMS or default URL and returns the rebuilt
        // string.
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("from", "xuexi").toString();
    }

    @Override
    protected boolean shouldStartOnCreate() {
        // The tab does not start when it is created.
        return false;
    }

    /**
     * 创建一个编辑对象。
     *
     * @return 编辑对象
     */
    @Override
    protected WordEditTask createPageCollector() {
        // The collector is keyed by getUniqueTabId.
        return new WordEditTask(getUniqueTabId());
    }

    /**
     * 返回一个唯一ID
     *
     */
    @Override
    protected String getUniqueTabId() {
        return "essay_correction";
    }

    /**
     * 返回tab名字。
     */
    @Override
    protected String getTabId() {
        return "平行纸面拍照";
    }

    @Override
    protected int getMaxCount() {
        // Page cap in multi-take mode; single-take uses 1.
        return 5;
    }

    /**
     * 根据当前单拍/多拍状态设置最大拍摄数量
     */
    @Override
    protected void applyMaxShootCount() {
        // Sets the legacy flag, then applies the cap from the current multi-take value, read
        // directly rather than waiting for the observer.
        editTask.setLegacyFlag(true);
        final LiveData<Boolean> liveData = mCameraViewModel.getViewModel(CameraControlVModel.class).getMultiTakeMode();
        final Boolean change = liveData.getValue();
        editTask.setMaxCount(change ? getMaxCount() : 1);
    }

    @Override
    protected void openPaperCrop(boolean shouldAddAutoCropParam,String from) {
        // The crop step is replaced by sending the collected pages straight to correction; both
        // arguments are ignored.
        startRequest();
    }

    /**
     * tab页退出时
     */
    @Override
    public void onStop4() {
        super.onStop4();
        ULog.i("EssayCorrectTabManager", "onWindowDestroy called");
        // Cancelling the pipeline stops a result window from opening after the tab has stopped.
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }
        // Deletes the image directory on the work thread so file I/O stays off the caller's
        // thread.
        ThreadManager.post(ThreadManager.THREAD_WORK,()->{clearCacheDir(this);});
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        // Turns the primary option on and the secondary option off in the base layout.
        return super
                .getLayoutConfig()
                .setPrimaryOptionEnabled(true)
                .setSecondaryOptionEnabled(false);
    }
}
