/*
 * Decides how a reader open request is carried out. open builds an OpenReaderConfig from the map
 * and works through its cases in order: it reports and drops a type 4 request with an empty book
 * id when the CMS switch is on, and handles type 2 books by source switch, stat reporting or a
 * settings sync. It waits for audio history to be saved when the same book is playing, and checks
 * cloud-drive file info for type 66 opens from shelf and history entries. openReader alone stores
 * the config and calls super.open, and it skips that call when the current reader already shows
 * the book.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import login.LoginManager;
import app.novel.clouddrive.FileInfoRequest;
import cms.CmsConfig;
import novel.copyright.NovelSourceTips;
import lifecycle.DataMap;
import app.reader3.ReaderSettings;
import reader.business.ReaderBusinessController;
import app.novel.shelf.ShelfReaderOpener;
import novel.trace.NovelTraceReporter;

import com.norveza.android.reader.performance.ReaderPerformanceStat;
import com.norveza.platform.framework.api.ProblemReportApi;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.AudioManager2;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.clouddrive.CloudDriveFileInfoResponse;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.application.novel.readerbusiness.entry.ReaderEntryFactory;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

public class DalmeRiaRouterAction extends RouterAction {
    public DalmeRiaRouterAction(Class clazz) {
        super(clazz);
    }

    @Override
    public void open(Context context, WindowManager2 windowManager, DataMap dataMap) {
        // Type 66 requests have their source book id cleared here, so every later comparison
        // against getSourceBookId, such as the playing-audio check, sees null for them.
        OpenReaderConfig openReaderConfig = ReaderEntryFactory.fromMap(dataMap.getValues());
        boolean isTypeOnline = openReaderConfig.getType() == 66;
        if(isTypeOnline) {
            openReaderConfig.setSourceBookId(null);
        }
        // With cms_novel_verify_fastfish_id_switch off (it defaults to false), a type 4 request
        // with an empty book id is not stopped here and goes on to the later steps.
        boolean needVerifyFashionFishSwitch = CmsConfig.getBoolean("cms_novel_verify_fastfish_id_switch", false);
        if(needVerifyFashionFishSwitch && openReaderConfig.getType() == 4 && TextUtils.isEmpty(openReaderConfig.getBookId())) {
            // 上报问题信息，便于溯源调用方
            Throwable throwable = new Throwable();
            // The raw values map is kept so templateType can be read from it below, and the
            // Throwable just created records the stack of this call for the report.
            Map<String, Object> kv = dataMap.getValues();
            OpenReaderConfig openReaderConfig1 = ReaderEntryFactory.fromMap(kv);
            // The map is parsed again into a fresh config and the book id checked again. The
            // report is skipped if this second parse yields an id, but open returns either way.
            if (TextUtils.isEmpty(openReaderConfig1.getBookId())) {
                String from = openReaderConfig1.getFrom();
                int type = openReaderConfig1.getType();
                int readType = openReaderConfig1.getReadType();
                String bookId = openReaderConfig1.getBookId();
                String sourceBookId = openReaderConfig1.getSourceBookId();
                String chapterId = openReaderConfig1.getChapterId();
                String sourceChapterId = openReaderConfig1.getSourceChapterId();
                boolean autoOpenCatalog = openReaderConfig1.isAutoOpenCatalog();
                // The toast appears only when the event service reports debug. The problem report
                // below is sent whenever a ProblemReportApi is registered.
                if (NovelSDKEngine.getInstance().getEventService().isDebug()) {
                    ToastManager.getInstance().showToast("bookId为空", Toast.LENGTH_SHORT);
                }

                String name = "打开阅读器快鱼bid为空";
                Map<String, String> extInfo = new HashMap<>();
                extInfo.put("stackFunc", name);
                // stackHash is the MD5 of the fixed name string, so every report of this kind
                // shares one hash.
                extInfo.put("stackHash", Md5Utils.md5(name, false));
                extInfo.put("from", from);
                extInfo.put("type", String.valueOf(type));
                extInfo.put("readType", String.valueOf(readType));
                extInfo.put("bookId", bookId);
                extInfo.put("sourceBookId", sourceBookId);
                extInfo.put("chapterId", chapterId);
                extInfo.put("sourceChapterId", sourceChapterId);
                extInfo.put("autoOpenCatalog", String.valueOf(autoOpenCatalog));
                // templateType is copied, as its string form, only when the raw map has that key.
                if (kv.containsKey("templateType")) {
                    extInfo.put("templateType", String.valueOf(kv.get("templateType")));
                }

                ProblemReportApi problemReportApi = ServiceLocator.get(ProblemReportApi.class);
                if (problemReportApi != null) {
                    problemReportApi.report("SERVER_CAUSE", "READER", extInfo, throwable);
                }
            }
            return;
        }
        if (openReaderConfig.getType() == 2) { // 网文
            if (NovelSourceTips.isRootSwitch()) {
                String uid = LoginManager.getInstance().getUserId();
                // The shelf item is looked up by the current user id, the book id and the read
                // type, and only items flagged for automatic source switching are converted.
                ShelfItem shelfItem = BookShelfManager.getInstance().findItem(uid, openReaderConfig.getBookId(), openReaderConfig.getReadType());
                if (shelfItem != null && shelfItem.isAutoSwitchSource()) {
                    // 需要自动切源
                    try {
                        // A null parse or an empty id falls through to the normal type 2 handling
                        // below.
                        CopyrightBookInfo webQuavaNexInfo = CopyrightBookInfo.fromJson(shelfItem.getCopyrightBook());
                        String bookId = (webQuavaNexInfo == null ? null : webQuavaNexInfo.bookId);
                        if (!TextUtils.isEmpty(bookId)) {
                            ShelfItem newItem = shelfItem.clone();
                            newItem.setType(4); // 需要转成快鱼
                            newItem.setBookId(bookId);
                            newItem.setSourceBookId(webQuavaNexInfo.norvezaBookId);
                            OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
                            builder.setFrom2(openReaderConfig.getFrom());
                            builder.setType(newItem.getType());
                            builder.setReadType(newItem.getReadType());
                            builder.setBookId2(newItem.getBookId());
                            builder.setSourceBookId2(newItem.getSourceBookId());
                            builder.setEnableCover(openReaderConfig.isEnableCover());
                            builder.setAutoOpenCatalog(openReaderConfig.isAutoOpenCatalog());
                            builder.setAutoOpenDownload(openReaderConfig.getAutoOpenDownload());
                            OpenReaderConfig newConfig = new OpenReaderConfig(builder);
                            new ShelfReaderOpener().openReader(newConfig);
                            return;
                        }
                    } catch (Exception e) {
                        // 异常忽略 继续走下面流程
                    }
                }
            }

            // A type 2 request that is not for the native reader never reaches openReader. It only
            // reports a VIP stat, and when that book is the one playing it saves audio history
            // first.
            boolean needOpenNativeReader = openReaderConfig.isNativeWebDalmeRia();
            if (!needOpenNativeReader) {
                if (AudioManager2.getInstance().isPlaying()) {
                    PlayerData playerData = AudioManager2.getInstance().getPlayerData();
                    // The playing book matches when the player's book tag equals the request's
                    // source book id; TextUtils.equals also treats two nulls as equal.
                    if (playerData != null && TextUtils.equals(playerData.getBookTag(), openReaderConfig.getSourceBookId())) {
                        // 如果当前正在播放的书就是这本
                        AudioManager2.getInstance().saveHistory(new Runnable() {
                            @Override
                            public void run() {
                                NovelSDKEngine.getInstance().getVipService().reportStat(openReaderConfig.getBookId(), openReaderConfig.getReadType(), openReaderConfig.getFrom());
                            }
                        });
                        return;
                    }
                }

                NovelSDKEngine.getInstance().getVipService().reportStat(openReaderConfig.getBookId(), openReaderConfig.getReadType(), openReaderConfig.getFrom());
                return;
            }
            int tempSetting = ReaderSettings.NONE;
            // The webNovelNativeFirstEnter preference defaults to true. Unless it is stored as
            // false, the native open waits for ReaderSettingsSyncTask, run through
            // ThreadManager.execute, which posts openReader back when done. When the preference is
            // false, the request goes on to the shared checks below.
            if (SharedPrefsUtil.getBoolean2("booksettings", "webNovelNativeFirstEnter", true)) {
                // 跳转原生阅读器之前，先读取阅读器配置并回填到本地，然后再打开原生阅读器
                ThreadManager.execute(new ReaderSettingsSyncTask(new Runnable() {
                    @Override
                    public void run() {
                        DalmeRiaRouterAction.this.openReader(context, dataMap, openReaderConfig, windowManager);
                    }
                }));
                return;
            }
        }

        // Any request that reaches here, including native type 2 ones, waits for saveHistory to
        // call back before openReader runs if a playing audio book has the same source id. For
        // type 66 the source id was cleared, so this matches only when the player's tag is also
        // null.
        if (AudioManager2.getInstance().isPlaying()) {
            PlayerData playerData = AudioManager2.getInstance().getPlayerData();
            if (playerData != null && TextUtils.equals(playerData.getBookTag(), openReaderConfig.getSourceBookId())) {
                // 如果当前正在播放的书就是这本
                AudioManager2.getInstance().saveHistory(new Runnable() {
                    @Override
                    public void run() {
                        openReader(context, dataMap, openReaderConfig, windowManager);
                    }
                });
                return;
            }
        }

        boolean openFastFish = isTypeOnline;
        if (openFastFish) {
            // 从书架、历史等入口打开时需要校验网盘文件可用性
            String from = openReaderConfig.getFrom();
            // Only these five from values trigger the file check; a type 66 open from any other
            // entry goes straight to openReader.
            if (TextUtils.equals(from, "bookshelf")
                    || TextUtils.equals(from, "bookshelf_his")
                    || TextUtils.equals(from, "bookstore_his")
                    || TextUtils.equals(from, "user_center")
                    || TextUtils.equals(from, "qk_history_novel")) {
                String bookId = openReaderConfig.getBookId();
                ValueCallback<CloudDriveFileInfoResponse> callback = new ValueCallback<CloudDriveFileInfoResponse>
                        () {
                    @Override
                    public void onReceiveValue(CloudDriveFileInfoResponse value) {
                        // A null response or a non-zero code shows the missing-file toast, and
                        // code 0 with risk type 3 shows the violation toast. Any other code 0
                        // response opens the reader and then shows the VIP toast for the book.
                        if (value != null) {
                            if (value.getCode() == 0) {
                                // 文件可用
                                if (value.getRiskType() == 3) {
                                    ToastManager.getInstance().showToast("文件涉及违规信息，无法预览", false, 1);
                                } else {
                                    openReader(context, dataMap, openReaderConfig, windowManager);
                                    NovelSDKEngine.getInstance().getVipService().showToast(openReaderConfig.getBookId());
                                    return;
                                }
                            } else {
                                ToastManager.getInstance().showToast("网盘书源文件不存在，操作失败", false, 1);
                            }
                        } else {
                            ToastManager.getInstance().showToast("网盘书源文件不存在，操作失败", false, 1);
                        }
                    }
                };
                // FileInfoRequest runs through ThreadManager.execute, and the open continues only
                // from its callback.
                ThreadManager.execute(new FileInfoRequest(bookId, callback));
                return;
            }
        }

        openReader(context, dataMap, openReaderConfig, windowManager);
    }

    /**
     * Called from each path of open that opens this router's window. It stores the config under
     * "config", sets cacheability from the animated flag, and calls super.open unless the current
     * window is a reader already showing the same book id.
     */
    private void openReader(Context context, DataMap dataMap, OpenReaderConfig openReaderConfig, WindowManager2 windowManager) {
        dataMap.putObject("config", openReaderConfig);
        dataMap.setCacheable(openReaderConfig.isAnimated());
        AbsWindow currentWindow = windowManager.getCurrentWindow();
        boolean currentIsTargetBookId = false;
        // The book ids are compared with TextUtils.equals, so a request with a null book id also
        // matches a reader whose controller book id is null. When the ids match, nothing is opened
        // and no stats are recorded, while a different window type or a null controller always
        // leads to the open.
        if (currentWindow instanceof DalmeRiaBusinessWindow) {
            DalmeRiaBusinessWindow readerBusinessWindow = (DalmeRiaBusinessWindow) currentWindow;
            ReaderBusinessController businessController = readerBusinessWindow.getReaderApp();
            if (businessController != null) {
                currentIsTargetBookId = TextUtils.equals(openReaderConfig.getBookId(), businessController.getBookId());
            }
        }

        if (!currentIsTargetBookId) {
            // A type 4 open is reported when the map, parsed again, has an empty source book id.
            // This check does not stop the open, which continues below.
            if (openReaderConfig.getType() == 4) {
                // 上报问题信息，便于溯源调用方
                Throwable throwable = new Throwable();
                Map<String, Object> kv = dataMap.getValues();
                OpenReaderConfig openReaderConfig1 = ReaderEntryFactory.fromMap(kv);
                if (TextUtils.isEmpty(openReaderConfig1.getSourceBookId())) {
                    String from = openReaderConfig1.getFrom();
                    int type = openReaderConfig1.getType();
                    int readType = openReaderConfig1.getReadType();
                    String bookId = openReaderConfig1.getBookId();
                    String sourceBookId = openReaderConfig1.getSourceBookId();
                    String chapterId = openReaderConfig1.getChapterId();
                    String sourceChapterId = openReaderConfig1.getSourceChapterId();
                    boolean autoOpenCatalog = openReaderConfig1.isAutoOpenCatalog();
                    if (NovelSDKEngine.getInstance().getEventService().isDebug()) {
                        ToastManager.getInstance().showToast("norvezaBid为空", Toast.LENGTH_SHORT);
                    }

                    String name = "打开阅读器书旗bid为空";
                    Map<String, String> extInfo = new HashMap<>();
                    extInfo.put("stackFunc", name);
                    extInfo.put("stackHash", Md5Utils.md5(name, false));
                    extInfo.put("from", from);
                    extInfo.put("type", String.valueOf(type));
                    extInfo.put("readType", String.valueOf(readType));
                    extInfo.put("bookId", bookId);
                    extInfo.put("sourceBookId", sourceBookId);
                    extInfo.put("chapterId", chapterId);
                    extInfo.put("sourceChapterId", sourceChapterId);
                    extInfo.put("autoOpenCatalog", String.valueOf(autoOpenCatalog));
                    if (kv.containsKey("templateType")) {
                        extInfo.put("templateType", String.valueOf(kv.get("templateType")));
                    }

                    ProblemReportApi problemReportApi = ServiceLocator.get(ProblemReportApi.class);
                    if (problemReportApi != null) {
                        problemReportApi.report("SERVER_CAUSE", "READER", extInfo, throwable);
                    }
                }
            }

            if(!TextUtils.isEmpty(openReaderConfig.getBookId())) {
                BookShelfManager.getInstance().setShelfShowNew(openReaderConfig.getBookId(), false);
            }
            // Requests from "buwang" or "la_huo" report start-open to the trace reporter, logging
            // and swallowing any Throwable. All other requests start the performance stat at the
            // config's start timestamp.
            if (TextUtils.equals("buwang", openReaderConfig.getFrom()) || TextUtils.equals("la_huo", openReaderConfig.getFrom())) {
                NovelTraceReporter traceReporter = NovelTraceReporter.getInstance();
                try {
                    NovelTraceReporter.reportStartOpen(traceReporter);
                } catch (Throwable e) {
                    Log.e("NovelNuTraceManager", "safeCall: ", e);
                }
            } else {
                long startTimestamp = openReaderConfig.getStartTs();
                ReaderPerformanceStat.getInstance().start(startTimestamp);
            }

            // The route-start step is recorded for both branches just before super.open.
            ReaderPerformanceStat.getInstance().recordStep("step_route_start");
            super.open(context, windowManager, dataMap);
        }
    }
}
