/*
 * Loads server-driven operation data for the reading center through a shared operation registry.
 * The singleton's constructor runs once: it sets the registry endpoint and registers a parser for
 * each key. loadOperations then builds one batch of keyed requests on a posted task and sends it
 * as a single async workflow. Some requests are included only depending on the user id, account
 * availability, shelf contents and per-user flags. OperationResultCallback handles the result: it
 * clears the in-flight flag, records fromLocal and reports through the shared monitor.
 * sendCircleTopRequest sends a single notice request outside this batch and its flag.
 */
package com.alrivik.feature.readingcenter.operate;

import android.text.TextUtils;

import app.operation.Action2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.norveza.platform.community.quark.circle.repository.bean.CircleTopClass;
import com.norveza.platform.community.quark.publish.post.page.widgets.outline.OutlineTemple;
import com.norveza.platform.community.quark.publish.pre.PublishPreKeys;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.member.model.retent.RetentionConf;
import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.readerbusiness.opera.goldcoin.GoldCoinEvents;
import com.uc.application.novel.readerbusiness.opera.goldcoin.GoldCoinTaskInfoParser;
import com.uc.application.novel.readerbusiness.opera.goldcoin.RewardTaskFinishParser;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.uc.application.novel.vip.voucher.dialog.VoucherReceiveHelper;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.readingcenter.operate.dialog.CommonDialogData;
import com.alrivik.feature.readingcenter.operate.dialog.DorriTiaDialogManager;

import locator.ServiceLocator;

import audio.AudioConfigParser;

import app.bookshelf.facade.BookShelfFacadeManager;

import syvemex.CuteNewGiftManager;
import syvemex.CuteNewGiftParser;

import app.monitor.PerformanceMonitor;

import morepage.MorePageKeys;
import morepage.MorePageRequestBuilder;

import notes.NoteEntryConfig;

import operate.handlers.BookScoreTipsHandler;
import operate.handlers.BookStoreTabHandler;
import operate.handlers.BookStoreTabV2Handler;
import operate.handlers.JsonTextHandler;
import parser.CheckInParser;
import operate.handlers.ModuleGuideConfig;
import parser.MorePageParser;
import operate.handlers.ReadingDataResetHandler;
import operate.handlers.DialogListHandler;
import operate.handlers.CommunityPostGuideHandler;
import reader.opera.JsonObjectSerializer;
import operate.handlers.ReadingNotesHandler;
import operate.handlers.ChangeSourceConfigHandler;
import operate.handlers.NormalNoticeParser;

import novel.member.CheckoutConfHolder;

import popup.AccountSwitchAction;
import popup.ErrorHandler;

import postnotice.PostNoticeModuleKeys;
import postnotice.PostNoticeModuleParser;

import prompt.AccountExitAction;
import prompt.AudioBinderInterface;

import app.community.publish.PublishPreDataParser;

import quark.rank.JsonStringConverter;
import quark.rank.RankTopTabKeys;

import reader.opera.OperaSlots;
import reader.textlink.TextLinkParser;
import allador.OperateInfoParser;

import app.shelf.PresetBookManager;

import operation2.OperationRegistry;

import app.novel.server.ServerUrls;

import com.alrivik.model.SettingFlags;

import app.bookshelf.BookShelfItemsKt;

import shelfop.ShelfBannerKeys;
import shelfop.ShelfBannerParser;
import shelfop.ShelfTipsKeys;

import shelftips.ShelfTipsParser;

import task.TaskKeys;
import task.TaskParser;

import app.service.api.LegacyUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OperationManager {

    /**
     * Each key pairs a slot name with the type its request result is cast to. The notice results
     * read back by OperationResultCallback are ArrayList<CommonDialogData>.
     */
    public static final Action2<ArrayList<CommonDialogData>> noticeKey = new Action2<>("QuarkNotice");
    /**
     * Kept private. OperationResultCallback reaches it through getCommunityUserTagLikeKey to look
     * up the tag-like result in the batch.
     */
    private static final Action2<JSONObject> communityUserTagLikeKey = new Action2<JSONObject>("CommunityUserTagLike") {};
    public static final Action2<Void> bookstoreTabKey = new Action2<>("QuarkBookstoreTab");
    public static final Action2<Void> bookstoreTabV2Key = new Action2<>("QuarkBookstoreTabV2");
    public static final Action2<String> categoryTopTabKey = new Action2<>("QuarkCategoryTopTab");
    public static final Action2<Void> bookScoreTipsKey = new Action2<>("QuarkBookScoreTips");
    public static final Action2<JSONObject> checkInKey = new Action2<>("NorvezaCheckIn");
    public static final Action2<String> readQuitRecomKey = new Action2<>("QuarkReadQuitRecom");
    public static final Action2<Void> nativeShelfRecomKey = new Action2<>("QkNativeShelfRecomBook");

    static {
        // 只构造，不保留引用
        new Action2<Void>("QkDiscoveryTabs");
    }

    public static final Action2<Void> shelfChangeSrcSlotKey = new Action2<>("SqShelfChangeSrcSlot");
    public static final Action2<Void> hangSideSlotKey = new Action2<>("QuarkHangSideSlot");
    public static final Action2<Void> readingNotesKey = new Action2<>("ReadingNotes");
    public static final Action2<Void> postPublishGuideBarKey = new Action2<>("PostPublishGuideBar");
    public static final Action2<String> postNormalCoverModuleKey = new Action2<>("PostNormalCoverModule");
    public static final Action2<String> postSeekBookCoverModuleKey = new Action2<>("PostSeekBookCoverModule");
    public static final Action2<String> postDigestCoverModuleKey = new Action2<>("PostDigestCoverModule");
    public static final Action2<Void> audioConfigKey = new Action2<>("QuarkAudioConfig");
    /**
     * Set on the posted task when a batch starts and cleared only by
     * OperationResultCallback.onResult. While it is true, further loadOperations calls are
     * dropped, not queued.
     */
    private volatile boolean requesting = false;
    /**
     * Holds the batch result's isSuccess() value written by the callback. It stays false until the
     * first batch completes.
     */
    private volatile boolean fromLocal = false;
    /**
     * Created once per manager and reused for every batch. The callback adds params or a status
     * and calls report() after each load.
     */
    private volatile PerformanceMonitor resultReporter = ErrorHandler.create("page_virtual_debug_popup_wnd_result");

    private static transient ISurgeon $surgeonFlag;

    /**
     * Package-level static accessors let OperationResultCallback read and write this manager's
     * private state without public setters.
     */
    static PerformanceMonitor getResultReporter(OperationManager manager) {
        return manager.resultReporter;
    }

    static void setFromLocal(OperationManager manager, boolean fromLocal) {
        manager.fromLocal = fromLocal;
    }

    static void setRequesting(OperationManager manager, boolean requesting) {
        manager.requesting = requesting;
    }

    static Action2<JSONObject> getCommunityUserTagLikeKey() {
        return communityUserTagLikeKey;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization runs
     * the constructor exactly once.
     */
    private static class SingletonHolder {
        private static final OperationManager INSTANCE = new OperationManager();

        static OperationManager get() {
            return INSTANCE;
        }
    }

    public static OperationManager getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (OperationManager) $surgeonFlag.surgeon$dispatch("1", new Object[0]);
        }
        return SingletonHolder.get();
    }

    /**
     * Every registration below happens once, before any loadOperations call can use the registry,
     * because the constructor completes before getInstance returns.
     */
    private OperationManager() {
        OperationRegistry registry = OperationRegistry.INSTANCE;
        registry.setUrls(ServerUrls.prefixWithBaseUrl("/kkan/render/load/resource/app"));
        registry.registerParser(noticeKey, new DialogListHandler());
        registry.registerParser(checkInKey, new CheckInParser());
        registry.registerParser(bookstoreTabKey, new BookStoreTabHandler());
        registry.registerParser(bookstoreTabV2Key, new BookStoreTabV2Handler());
        registry.registerParser(categoryTopTabKey, new JsonTextHandler());
        registry.registerParser(bookScoreTipsKey, new BookScoreTipsHandler());
        registry.registerParser(readQuitRecomKey, new JsonObjectSerializer());
        registry.registerParser(nativeShelfRecomKey, new ReadingDataResetHandler());
        registry.registerParser(GoldCoinEvents.taskInfoEvent, new GoldCoinTaskInfoParser());
        registry.registerParser(GoldCoinEvents.rewardFinishEvent, new RewardTaskFinishParser());
        registry.registerParser(OperaSlots.toolBarSlot, new OperateInfoParser());
        registry.registerParser(OperaSlots.textLinkSlot, new TextLinkParser());
        registry.registerParser(AudioBinderInterface.KEY, new AudioBinderInterface());
        registry.registerParser(OperationManager.shelfChangeSrcSlotKey, new ChangeSourceConfigHandler());
        registry.registerParser(ShelfBannerKeys.key, new ShelfBannerParser());
        registry.registerParser(ShelfTipsKeys.key, new ShelfTipsParser());
        registry.registerParser(OperationManager.hangSideSlotKey, ModuleGuideConfig.getInstance());
        registry.registerParser(VoucherReceiveHelper.noticeKey, new NormalNoticeParser());
        registry.registerParser(OperationManager.audioConfigKey, AudioConfigParser.create());
        registry.registerParser(CuteNewGiftManager.giftKey, new CuteNewGiftParser());
        registry.registerParser(TaskKeys.key, new TaskParser());
        registry.registerParser(readingNotesKey, new ReadingNotesHandler());
        registry.registerParser(MorePageKeys.key, new MorePageParser());
        registry.registerParser(postPublishGuideBarKey, new CommunityPostGuideHandler());
        registry.registerParser(PostNoticeModuleKeys.key, new PostNoticeModuleParser());
        registry.registerParser(PublishPreKeys.tagsKey, new PublishPreDataParser());
    }

    /**
     * Returns at once; the request batch is built and sent later on the task posted to
     * ThreadManager.
     */
    public void loadOperations() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        ThreadManager.post(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                // The read and the write of requesting are separate steps. A call arriving while a
                // batch is in flight simply ends here.
                if (requesting) {
                    return;
                }
                requesting = true;
                // Clears the dialog queue before the new batch, so dialogs queued by an earlier
                // load are gone before fresh notice results are handled.
                clearDialogs();
                List<Request<?>> requests = new ArrayList<>();

                Request<ArrayList<CommonDialogData>> noticeRequest = new Request<>(noticeKey, false);
                noticeRequest.setNetworkOnly(true);
                // Asks for notices at positions 1, 2 and 3 in one network-only request.
                // sendCircleTopRequest sends a single position instead.
                noticeRequest.putParam("position", new JSONArray(Arrays.asList(1, 2, 3)));
                requests.add(noticeRequest);
                Request<JSONObject> checkInRequest = new Request<>(checkInKey, false);
                requests.add(checkInRequest);
                LegacyUserInfo userInfoService = ServiceLocator.get(LegacyUserInfo.class);
                userInfoService.getUserId();
                // The bookstore tab request is left out while the user id equals "8000000", the
                // same id checkUserAndLoad waits on.
                if (!TextUtils.equals("8000000", userInfoService.getUserId())) {
                    Request<Void> bookstoreTabRequest = new Request<>(bookstoreTabKey, false);
                    requests.add(bookstoreTabRequest);
                }

                Request<String> categoryTopTabRequest = new Request<>(categoryTopTabKey, false);
                requests.add(categoryTopTabRequest);

                Request<Void> bookScoreTipsRequest = new Request<>(bookScoreTipsKey, false);
                requests.add(bookScoreTipsRequest);

                Request<Void> shelfChangeSrcSlotRequest = new Request<>(shelfChangeSrcSlotKey, false);
                requests.add(shelfChangeSrcSlotRequest);

                Request<Void> hangSideSlotRequest = new Request<>(hangSideSlotKey, false);
                requests.add(hangSideSlotRequest);

                requests.add(new Request<>(CheckoutConfHolder.checkoutConfKey, true));
                requests.add(new Request<>(CheckoutConfHolder.cashierBannerKey, true));

                // find may return null, which is checked here, unlike ServiceLocator.get
                // elsewhere. The gift request and the tags request further down use this same
                // gate.
                AccountManagerApi mAccountService = ServiceLocator.find(AccountManagerApi.class);
                if (mAccountService != null && mAccountService.isAvailable()) {
                    Request<?> giftRequest = new Request<>(CuteNewGiftManager.giftKey, false);
                    requests.add(giftRequest);
                }

                Request<Void> audioRequest = new Request<>(audioConfigKey, false);
                requests.add(audioRequest);
                Request rankTopTabRequest = new Request<>(RankTopTabKeys.rankTopTabKey, false);
                rankTopTabRequest.withCallback(new JsonStringConverter());
                requests.add(rankTopTabRequest);

                Request<?> retentionRequest = new Request<>(RetentionConf.VIP_RETENTION_CONF, true);
                retentionRequest.setNetworkOnly(true);
                requests.add(retentionRequest);

                // Computed once and handed to the callback. The callback then looks up the
                // tag-like result only when that request was actually part of this batch.
                boolean firstShowTagLike = !hasShownCommunityUserTagLike();
                if (firstShowTagLike) {
                    Request<JSONObject> communityUserTagLikeRequest = new Request<>(communityUserTagLikeKey, true);
                    communityUserTagLikeRequest.setNetworkOnly(true);
                    requests.add(communityUserTagLikeRequest);
                }
                if (hasNoRecommendBook()) {
                    //没有推荐书籍才走队列复用请求
                    Request<Void> shelfBookRequest = buildShelfBookRequest();
                    // buildShelfBookRequest returns null when the remaining quota is zero or
                    // below, so nothing is added in that case.
                    if (shelfBookRequest != null) {
                        requests.add(shelfBookRequest);
                    }
                }

                // Uses AudioBinderInterface.KEY, which the constructor registered with an
                // AudioBinderInterface parser. The request carries the current my-tab prompt
                // value.
                Request<?> myTabPromptRequest = new Request<>(AudioBinderInterface.KEY, false);
                myTabPromptRequest.setNetworkOnly(true);
                myTabPromptRequest.putParam("myTabPrompt", AccountExitAction.getInstance().getMyTabPrompt());
                requests.add(myTabPromptRequest);

                Request<?> outlineTempleRequest = new Request<>(OutlineTemple.OUTLINE_TEMPLE_ACTION, false);
                requests.add(outlineTempleRequest);

                // Entry type 0 adds the reading notes request unless type 0 was already shown.
                // Type 1 adds the more-page request below. Any other type adds neither.
                if (NoteEntryConfig.getInstance().getEntryType() == 0) {
                    if (!NoteEntryConfig.getInstance().hasShown(0)) {
                        Request<Void> readingNotesRequest = new Request<>(readingNotesKey, false);
                        requests.add(readingNotesRequest);
                    }
                }

                if (NoteEntryConfig.getInstance().getEntryType() == 1) {
                    if (!NoteEntryConfig.getInstance().hasShown(1)) {
                        Request<?> addMorePageDataRequest = new MorePageRequestBuilder("", "", "", "").build();
                        requests.add(addMorePageDataRequest);
                    }
                }

                Request<Void> postPublishGuideBarRequest = new Request<>(postPublishGuideBarKey, false);
                requests.add(postPublishGuideBarRequest);

                Request<?> postNoticeModuleRequest = new Request<>(PostNoticeModuleKeys.key, false);
                requests.add(postNoticeModuleRequest);

                // Same account gate as the gift request. The service is fetched once per run and
                // reused here.
                if (mAccountService != null && mAccountService.isAvailable()) {
                    Request<?> tagsRequest = new Request<>(PublishPreKeys.tagsKey, false);
                    requests.add(tagsRequest);
                }

                Request<String> postNormalCoverModuleRequest = new Request<>(postNormalCoverModuleKey, false);
                requests.add(postNormalCoverModuleRequest);
                Request<String> postSeekBookCoverModuleRequest = new Request<>(postSeekBookCoverModuleKey, false);
                requests.add(postSeekBookCoverModuleRequest);
                Request<String> postDigestCoverModuleRequest = new Request<>(postDigestCoverModuleKey, false);
                requests.add(postDigestCoverModuleRequest);

                // All collected requests go out as one batch workflow. The callback receives this
                // manager and the tag-like decision made above.
                OperationRegistry.INSTANCE.createBatchWorkFlow(requests).async(new OperationResultCallback(OperationManager.this, firstShowTagLike));
            }
        });
    }

    public void clearDialogs() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // Delegates to the dialog manager singleton and is also called at the start of every
        // loadOperations run.
        DorriTiaDialogManager.getInstance().clearDialogs();
    }

    /**
     * userId为8000000时，等待userId变化后再调用loadOperations
     */
    public void checkUserAndLoad() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // Each call made while the id is "8000000" adds its own listener. Each listener loads once
        // on the first id change and then removes itself.
        LegacyUserInfo userInfoService = ServiceLocator.get(LegacyUserInfo.class);
        String userId = userInfoService.getUserId();
        if (TextUtils.equals("8000000", userId)) {
            NovelUserIdRepository.getInstance().addListener(new NovelUserIdRepository.UserIdListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onUserIdChanged(String newUserId) {
                    if (InstrumentAPI.support($surgeonFlag, "1")) {
                        $surgeonFlag.surgeon$dispatch("1", new Object[]{this, newUserId});
                        return;
                    }
                    loadOperations();
                    // Removed after posting the load, so this listener triggers at most one
                    // loadOperations.
                    NovelUserIdRepository.getInstance().removeListener(this);
                }
            });
        } else {
            loadOperations();
        }
    }

    public boolean isFromLocal() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        // Returns the value the last completed batch stored. It is false before any batch
        // completes.
        return fromLocal;
    }

    /**
     * The order argument is sent as the "circleId" param. This request neither checks nor sets
     * requesting, so it can run alongside a batch.
     */
    public void sendCircleTopRequest(int num, String order, @CircleTopClass int top) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, num, order, top});
            return;
        }
        ThreadManager.post(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                Request<ArrayList<CommonDialogData>> noticeRequest = new Request<>(noticeKey, false);
                noticeRequest.setNetworkOnly(true);
                noticeRequest.putParam("position", new JSONArray().put(num));
                noticeRequest.putParam("circleId", order);
                noticeRequest.putParam("topClass", top);
                // Results go to an AccountSwitchAction built from num and order, not to
                // OperationResultCallback. The monitor and flags are therefore left untouched.
                OperationRegistry.INSTANCE.createWorkFlow(noticeRequest).async(new AccountSwitchAction(num, order));
            }
        });
    }

    /**
     * 书架中没有推荐书籍时返回true
     */
    public boolean hasNoRecommendBook() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        }
        // Creates and installs a BookShelfFacadeManager if none exists. The null check is repeated under
        // the shelf lock so two threads cannot install two instances.
        BookShelfFacadeManager shelfManager = BookShelfFacadeManager.peekInstance();
        if (shelfManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                shelfManager = BookShelfFacadeManager.peekInstance();
                if (shelfManager == null) {
                    shelfManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(shelfManager);
                }
            }
        }
        // A null list and an empty list both fall through to true. Null entries are skipped. For
        // example, a shelf holding one recommend book returns false.
        List<ShelfItem> allItems = shelfManager.getFacade2().getAllBooks();
        if (allItems != null) {
            for (ShelfItem item : allItems) {
                if (item != null && item.isRecommendBook()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否展示过社区用户tag点赞点踩弹框
     */
    public boolean hasShownCommunityUserTagLike() {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("10", new Object[]{this});
        }
        // The flag is stored per user under the prefix plus the cached id. A null id concatenates
        // to the text "null", so all such cases share one key.
        String userId = NovelUserIdRepository.getInstance().getCachedUserId();
        final String CONFIG_KEY = "has_shown_community_user_tag_like_";
        // Defaults to false until markCommunityUserTagLikeShown writes true under the same key.
        boolean hasShownCommunityUserTagLike = SettingFlags.getBoolean(CONFIG_KEY + userId, false);
        return hasShownCommunityUserTagLike;
    }

    /**
     * 标记社区用户tag点赞点踩弹框已展示
     */
    public void markCommunityUserTagLikeShown() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        String userId = NovelUserIdRepository.getInstance().getCachedUserId();
        // This prefix must match the one in hasShownCommunityUserTagLike, or the stored flag is
        // never found.
        final String CONFIG_KEY = "has_shown_community_user_tag_like_";
        SettingFlags.setBoolean(CONFIG_KEY + userId, true);
    }

    public Request<Void> buildShelfBookRequest() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (Request) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        // With a remaining quota of 3, the request asks for num 3 and sends the shelf's id list.
        // Callers must handle the null returned when the quota is not positive.
        int remain = PresetBookManager.getRemainingQuota();
        if (remain > 0) {
            Request<Void> shelfBookRequest = new Request<>(nativeShelfRecomKey, false);
            shelfBookRequest.putParam("num", remain);
            shelfBookRequest.putParam("bookId", buildBookIds());
            return shelfBookRequest;
        }
        return null;
    }

    private String buildBookIds() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (String) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
        StringBuilder bookIdsBuilder = new StringBuilder();
        // Same double-checked creation of the shelf manager as hasNoRecommendBook, under the same
        // lock.
        BookShelfFacadeManager shelfManager = BookShelfFacadeManager.peekInstance();
        if (shelfManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                shelfManager = BookShelfFacadeManager.peekInstance();
                if (shelfManager == null) {
                    shelfManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(shelfManager);
                }
            }
        }
        List<ShelfItem> allBooks = shelfManager.getFacade2().getAllBooks();
        if (allBooks != null && !allBooks.isEmpty()) {
            // Works on a copy, so the list returned by getAllBooks is left as it was when
            // itemsRemoveBooks runs.
            ArrayList<ShelfItem> shelfItems = new ArrayList<>(allBooks);
            BookShelfItemsKt.itemsRemoveBooks(shelfItems);
            int count = 0;
            // Takes only NorveZa novels that are not recommend books, at most 100 ids. Each id is
            // followed by a comma, e.g. "11,22,". An empty or null shelf gives "".
            for (int index = 0; index < shelfItems.size(); index++) {
                ShelfItem item = shelfItems.get(index);
                if (item != null && item.isNorveZaNovel() && !item.isRecommendBook()) {
                    bookIdsBuilder.append(item.getSourceBookId()).append(",");
                    // count rises only for matching items, so the loop stops right after the 100th
                    // id is appended.
                    if (++count >= 100) {
                        break;
                    }
                }
            }
        }
        return bookIdsBuilder.toString();
    }
}
