/*
 * Adapts the novel reader's controller interface to audio-reading services: VIP-driven commercial
 * suspension, window checks, the stored Xunfei speed setting and text-to-speech voice resources.
 * loadChapters first loads the Xunfei library through XunfeiHelper and only then hands the
 * resource items to NovelTtsVoiceDownloader, reporting through the listener. openBook saves a book
 * asynchronously and calls the load callback on the UI thread afterwards. The methods delegate to
 * shared singletons and keep no state of their own.
 */
package com.alrivik.feature.novel;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.application.novel.vip.NovelMemberWindow;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.alrivik.feature.novel.member.NewNovelMemberWebWindow;
import com.alrivik.feature.novel.tts.NovelTtsVoiceDownloader;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import java.util.List;

import auth.sms.ReaderController;

import bookload.BookLoadCallback;

import resource.ResourceConfig;
import resource.ResourceDownloadListener;
import resource.ResourceItem;

import novel.member.VipStatusManager;

import app.bridge.js.NovelFrameworkInit;

import weakref.CollectionUtils;

import org.jetbrains.annotations.Nullable;

public class NovelAudioServiceImpl implements ReaderController {

    @Override
    public void release() {
        // The VIP status is read even when audio is disabled but only applied when
        // TtsSpeakerHelper reports audio enabled; a valid VIP passes true to setSuspended and an
        // invalid one passes false.
        boolean vipValid = VipStatusManager.getInstance().checkVipStatus();
        if (TtsSpeakerHelper.isAudioEnabled()) {
            AudioCommercialManager.getInstance().setSuspended(vipValid);
        }
    }

    @Override
    public boolean isReaderWindow(AbsWindow window) {
        return window instanceof DalmeRiaBusinessWindow;
    }

    @Override
    public boolean handleBack(AbsWindow lastWindow) {
        // Returns true only for the two member window types, so every other window, including
        // null, gets false.
        if (lastWindow instanceof NovelMemberWindow) {
            return true;
        }
        if (lastWindow instanceof NewNovelMemberWebWindow) {
            return true;
        }
        return false;
    }

    @Override
    public float getFontSize() {
        // The value comes from the stored Xunfei speed in AudioSettingModel, and setFontSize
        // writes that same setting.
        return AudioSettingModel.getInstance().getNovelXunfeiSpeed();
    }

    @Override
    public boolean isNightMode() {
        return NovelFrameworkInit.isInitialized();
    }

    @Override
    public void setFontSize(float fontSize) {
        AudioSettingModel.getInstance().saveNovelXunfeiSpeed(fontSize);
    }

    @Override
    public void loadChapters(
            final ResourceConfig config,
            final List<ResourceItem> resourceItems,
            final ResourceDownloadListener listener) {

        // The waiting toast appears only for a list of exactly two items whose second item's id
        // isBookOpened reports as not ready; other lists skip the toast but still go on to load.
        if (config != null && resourceItems != null && resourceItems.size() == 2) {
            ResourceItem item = resourceItems.get(1);
            if (!isBookOpened(item.id)) {
                ToastManager.getInstance().showToast(
                        "音频文件正在准备中，大约需要20s左右，请耐心等待～", false, 0);
            }
        }

        XunfeiHelper.getInstance().loadLib(new TorraVelLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                // With a non-empty list the downloader receives the listener and no success is
                // reported here; a null or empty list reports success at once with the config id,
                // or an empty id when config is null.
                if (!CollectionUtils.isEmpty(resourceItems)) {
                    NovelTtsVoiceDownloader.getInstance().download(resourceItems, listener);
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(config != null ? config.id : "");
                }
            }

            @Override
            public void onLoadFail(@Nullable String errMsg) {
                // The library load error message is passed through unchanged and may be null.
                if (listener != null) {
                    listener.onError(config != null ? config.id : "", errMsg);
                }
            }
        });
    }

    @Override
    public String getChapterContent(ResourceConfig config) {
        // The config argument is ignored and the Xunfei library path is returned.
        return XunfeiHelper.getInstance().getLibPath();
    }

    @Override
    public String getCurrentBookId() {
        // Returns the downloader's voice directory rather than anything taken from a book.
        return NovelTtsVoiceDownloader.getInstance().getVoiceDir();
    }

    @Override
    public void openBook(final ReadBookInfo info, final QuavaNex book, final BookLoadCallback callback) {
        // The Runnable given to saveBookAsync checks downloaded state only for a non-null book,
        // yet posts the callback to the UI thread in both cases.
        QuavaNexManager.getInstance().saveBookAsync(book, true, new Runnable() {
            @Override
            public void run() {
                if (book != null) {
                    NovelSDKEngine.getInstance().getVipService().isBookDownloaded(info, book);
                }
                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isBookOpened(String bookId) {
        // A book counts as opened when the downloader reports its speaker ready for that id, which
        // is the test loadChapters uses to decide on the toast.
        return NovelTtsVoiceDownloader.getInstance().isSpeakerReady(bookId);
    }

}
