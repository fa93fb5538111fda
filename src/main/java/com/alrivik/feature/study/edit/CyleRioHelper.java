/*
 * Static helpers for the edit screen, sharing no state. Cache ids are resolved to file paths
 * through CacheManager's store: file entries give their file path and image entries their image
 * path. Page lists are turned into display paths or unwrapped page objects. A login check either
 * answers at once or shows the login window and answers from a one-shot listener. Save futures get
 * listeners that share a counter and a flag.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger;

import executor.ExecutorHolder;

import app.edit.config.ImageCache;

import login.LoginListener;
import login.LoginManager;

import messaging.MessageBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CyleRioHelper {

    /**
     * Empty marker type; waitAllSaves returns it in the form of a NoOpEditListener.
     */
    public interface CyleRioMarker {

    }

    /**
     * A null or empty path yields "" without touching the cache. Otherwise a file entry for the
     * path is wrapped as an image entry with factor 1.0f, and that entry's id is returned.
     */
    public static String createCacheId(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        CacheEntry.FileCacheEntry cacheEntry = new CacheEntry.FileCacheEntry(10 * 60 * 1000L);
        cacheEntry.setFilePath(path);
        return CacheEntry.ImageCacheEntry.fromFileCache(cacheEntry, 1.0f).getId();
    }

    /**
     * Returns null for an empty id, an id with no entry, or an entry that is neither a file nor an
     * image entry. The last case is also logged, to both Logger and CyleRioLog.
     */
    public static String getCacheFilePath(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) return null;
        CacheEntry cache = CacheManager.getInstance().getStore().lookup(cacheId);
        String path = null;
        if (cache instanceof CacheEntry.FileCacheEntry) {
            path = ((CacheEntry.FileCacheEntry) cache).getFilePath();
        } else if (cache instanceof CacheEntry.ImageCacheEntry) {
            path = ((CacheEntry.ImageCacheEntry) cache).getImagePath();
        } else if (cache != null) {
            Logger.logError("only support bitmap and file cache id");
            CyleRioLog.logError(CyleRioLog.logTag, "only support bitmap and file cache id ");
        }
        return path;
    }

    /**
     * Looks up each id on its own and maps it to its path in input order. Ids that resolve to no
     * path or an empty path are left out. A repeated id keeps one key, at the position where it
     * first appeared.
     */
    public static Map<String, String> getCachePaths(@NonNull List<String> cacheIds) {

        Map<String, String> paths = new LinkedHashMap<>();
        for (String cacheId : cacheIds) {
            CacheEntry cache = CacheManager.getInstance().getStore().lookup(cacheId);
            String path = null;
            if (cache instanceof CacheEntry.FileCacheEntry) {
                path = ((CacheEntry.FileCacheEntry) cache).getFilePath();
            } else if (cache instanceof CacheEntry.ImageCacheEntry) {
                path = ((CacheEntry.ImageCacheEntry) cache).getImagePath();
            } else if (cache != null) {
                Logger.logError("only support bitmap and file cache id");
                CyleRioLog.logError(CyleRioLog.logTag, "only support bitmap and file cache id ");
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            paths.put(cacheId, path);
        }
        return paths;
    }

    /**
     * Produces exactly one path per preview, in list order, taking the first match: a non-empty
     * enhanced image path, then the recognized page's display name, then the crop image if it
     * exists, else the original image path. For example, a page with no enhanced image but with a
     * display name contributes that name even if a crop file exists.
     */
    @NonNull
    public static List<String> collectPagePaths(@NonNull List<PaperImagePreviewViewModel<PaperResultPage>> previewList) {
        List<String> pagePaths = new ArrayList<>();
        for (PaperImagePreviewViewModel<PaperResultPage> paperResultPagePaperImagePreviewViewModel : previewList) {
            ImageCache.CropInfo originCropInfo = paperResultPagePaperImagePreviewViewModel.getPageInfo().getEnhancedImage();
            ImageCache.CropInfo cropInfo = paperResultPagePaperImagePreviewViewModel.getPageInfo().getCropImage();
            PaperPage2 recognizeResult = paperResultPagePaperImagePreviewViewModel.getPrimaryImageLive().getValue();
            if (originCropInfo != null && !TextUtils.isEmpty(originCropInfo.getPath())) {
                pagePaths.add(originCropInfo.getPath());
            } else if (recognizeResult != null && recognizeResult.hasDisplayName()) {
                pagePaths.add(recognizeResult.getDisplayName());
            } else if (cropInfo != null && cropInfo.exists()) {
                pagePaths.add(cropInfo.getPath());
            } else {
                pagePaths.add(paperResultPagePaperImagePreviewViewModel.getPageInfo().getOriginalImage().getPath());
            }
        }
        return pagePaths;
    }

    /**
     * Calls back true synchronously unless the account state is UNLOGGED. In that case it asks for
     * the login window through MessageBus and answers later: true on login success, false on
     * failure or cancel. Each of these removes the listener, so it answers once. Other account
     * events are ignored and leave the listener registered.
     */
    public static void checkLoginThen(AccountDefine.LoginSource loginSource, @NonNull ValueCallback<Boolean> callback) {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // The message payload order is fixed: a false flag, then the AccountDefine built from
            // loginSource, then the string "2".
            ArrayList<Object> list = new ArrayList<>();
            list.add(false);
            AccountDefine define = new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, loginSource, AccountDefine.BindSource.OTHERS);
            list.add(define);
            list.add("2");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, list);
            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onReceiveValue(true);
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLoginFailed() {
                    callback.onReceiveValue(false);
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onAccountBound() {

                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onUserInfoChanged() {

                }

                @Override
                public void onLoginCancel() {
                    callback.onReceiveValue(false);
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onAuthSuccess() {

                }
            });
        } else {
            callback.onReceiveValue(true);
        }
    }

    /**
     * Returns null for a null list. Otherwise it returns a new list, sized to the input, holding
     * each preview's page info in the same order.
     */
    @Nullable
    public static List<PaperResultPage> unwrapPages(@Nullable List<PaperImagePreviewViewModel<PaperResultPage>> pages) {
        if (pages == null) return null;
        ArrayList<PaperResultPage> paperResultPages = new ArrayList<>(pages.size());
        for (PaperImagePreviewViewModel<PaperResultPage> page : pages) {
            paperResultPages.add(page.getPageInfo());
        }
        return paperResultPages;
    }

    /**
     * Returns a NoOpEditListener at once instead of blocking. Each future gets a
     * ProgressTickRunnable that runs on ExecutorHolder's executor when that future completes. An
     * empty map attaches nothing.
     */
    public static CyleRioMarker waitAllSaves(CyleRioViewModel viewModel, String producer, String creator, LinkedHashMap<PaperPageModelInternal, ListenableFuture<Boolean>> futures) {
        final int totalTasks = futures.size();
        // These single-element arrays are passed to every runnable, so all of them share one count
        // and one flag.
        final int[] finished = {0};
        boolean[] failed = new boolean[1];
        for (ListenableFuture<Boolean> future : futures.values()) {
            future.addListener(new ProgressTickRunnable(failed, finished, totalTasks, viewModel, creator, producer), ExecutorHolder.get());
        }
        return new NoOpEditListener();
    }
}
