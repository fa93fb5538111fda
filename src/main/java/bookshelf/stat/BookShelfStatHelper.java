/*
 * Records bookshelf analytics events. Each public report method fills a string map of parameters,
 * wraps it in a NovelShareInfo that carries fixed shelf page fields, and passes it to the
 * NovelSDKEngine page service as a click, expose or custom event. The private builders buildEvent,
 * buildSimpleEvent and buildEventWithShelfInfo set those fields, and the last two also merge in
 * buildShelfInfo, which reads the page registered through setNativePage. Static maps and booleans
 * hold per-item, per-cover and per-user dedup state, so repeated expose or status calls are
 * dropped until resetState clears that state. saveRecommendRid stores recommendation rid values in
 * preferences, and the recommendation click and expose reports read them back.
 */
package bookshelf.stat;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorBean;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;
import com.uc.application.novel.bookshelf.home.page.BookShelfNativePage;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.user.NovelUserIdRepository;

import app.bookshelf.BookShelfItemsKt;

import gv2.PreferenceManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import auth.sms.NovelShareInfo;

import org.json.JSONObject;

import group.BookGroup;
import lannedex.ShelfPrivacyStats;
import login.LoginManager;

public class BookShelfStatHelper {

    /**
     * Sends community status "2" through reportStatus. The call does nothing if "2" is already the
     * last status recorded for the current cached user id.
     */
    public static void reportStatusTwo() {
        reportStatus("2");
    }

    public static final int NO_MODE = 0;

    /**
     * buildEvent puts "manage" in the chapter id and "clk" in the cover url. It does not merge in
     * shelf entry or tab fields. A null map is replaced by an empty one.
     */
    public static void reportManageClick(Map<String, String> map) {
        NovelShareInfo shareInfo = buildEvent("manage_clk", "manage", "clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    public static void reportStatusOne() {
        reportStatus("1");
    }

    /**
     * Same structure as reportManageClick, but with event "manage_expo" and action "expo", sent
     * through trackExpose.
     */
    public static void reportManageExpose(Map<String, String> map) {
        NovelShareInfo shareInfo = buildEvent("manage_expo", "manage", "expo", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * 上报配置模式与使用模式
     *
     * @param configMode 配置模式
     * @param usedMode   使用模式
     */
    public static void reportConfigMode(int configMode, int usedMode) {
        // 区分不同的用户
        String sqUserId = NovelUserIdRepository.getInstance().getCachedUserId();
        // Dedup state is kept per cached user id, so switching accounts re-reports the mode for
        // the new user. HashMap accepts a null key, so a null cached id is also tracked, under one
        // shared entry.
        Pair<Integer, Integer> lastMode = modeByUser.get(sqUserId);
        // Each Integer in the Pair is unboxed against the int argument, so the comparison is by
        // value. Example: last (1,2) and call (1,2) returns here; call (1,3) falls through, is
        // reported, and replaces the stored pair.
        if (lastMode != null && lastMode.first == configMode && lastMode.second == usedMode) {
            // 已经上报，不需要重复上报
            return;
        }
        Logger.debug("BookShelfStatHelper", "configMode: " + configMode + ", usedMode: " + usedMode, true);
        // The pair is stored before the event is sent, so a repeat call with the same pair is
        // dropped even if tracking fails.
        modeByUser.put(sqUserId, new Pair<>(configMode, usedMode));
        Map<String, String> extras = new HashMap<>();
        extras.put("config_mode", String.valueOf(configMode));
        extras.put("real_mode", String.valueOf(usedMode));
        // Sent as a custom event instead of a click or expose. The NovelShareInfo builders are
        // bypassed, so no shelf entry or tab fields are attached; the only extras are config_mode
        // and real_mode.
        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("Page_kknovel_shelf",
                19999,
                "Page_kknovel_shelf_community_mode",
                "",
                "",
                "", extras);
    }

    /**
     * type is "default" or "non-default". buildEventWithShelfInfo adds the shelf entry and tab
     * fields to the map.
     */
    public static void reportPrivacyFolderClick(boolean isDefault) {
        Map<String, String> map = new HashMap<>();
        map.put("type", isDefault ? "default" : "non-default");
        NovelSDKEngine.getInstance().getPageService().trackClick(buildEventWithShelfInfo("privacy_folder_clk", "privacy_folder", "clk", map));
    }

    /**
     * A mode of 2 is reported as "list". Every other value, 0 included, is reported as "suspend".
     */
    public static void reportChangeCircleMode(int nowMode) {
        Logger.debug("BookShelfStatHelper", "mode: " + nowMode, true);
        Map<String, String> map = new HashMap<>();
        map.put("mode", nowMode == 2 ? "list" : "suspend");
        NovelShareInfo shareInfo = buildSimpleEvent("change_circle_mode_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * With a null group, only the shelf fields are sent. Otherwise the group is wrapped in a
     * one-element list, because ShelfPrivacyStats.fillBookInfo takes a list of shelf objects.
     */
    public static void reportPrivacyFolderPageExpose(BookGroup bookGroup) {
        Map<String, String> map = new HashMap<>();
        if (bookGroup != null) {
            List<Object> items = new ArrayList<>();
            items.add(bookGroup);
            // 填充书籍信息
            ShelfPrivacyStats.INSTANCE.fillBookInfo(map, items);
        }
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildEventWithShelfInfo("privacy_folder_page_expose", "privacy_folder_page", "expose", map));
    }

    /**
     * 上报社区状态
     *
     * @param status 状态
     */
    private static void reportStatus(String status) {
        // Looks up the last status sent for the current cached user. Statuses are the strings "1"
        // to "4" passed in by the reportStatusOne to reportStatusFour wrappers.
        String sqUserId = NovelUserIdRepository.getInstance().getCachedUserId();
        String lastStatus = statusByUser.get(sqUserId);
        // TextUtils.equals treats two nulls as equal and a null and a string as different, so the
        // first status for a user always passes. Example: the sequence 1, 1, 3 reports "1" and
        // "3".
        if (TextUtils.equals(lastStatus, status)) {
            // 状态没有发生变化，不需要重复上报
            return;
        }
        Logger.debug("BookShelfStatHelper", "status: " + status, true);
        statusByUser.put(NovelUserIdRepository.getInstance().getCachedUserId(), status);
        Map<String, String> extras = new HashMap<>();
        extras.put("status", status);
        // Built by hand instead of through buildSimpleEvent. As a result the book id is the
        // capitalised "Page_kknovel_shelf" and no shelf entry or tab fields are merged in.
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("Page_kknovel_shelf");
        builder.setBookTitle("Page_kknovel_shelf_community_status_expose");
        builder.setChapterTitle("Page_kknovel_shelf");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_shelf");
        builder.setExtras(extras);
        NovelShareInfo shareInfo = new NovelShareInfo(builder);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * The shelf page that buildShelfInfo reads. It is set by setNativePage and nulled by
     * clearNativePage; while it is null, events carry no shelf_entry or current_tab.
     */
    private static BookShelfNativePage shelfPage;

    /**
     * Maps a key of the form "userId_bookId_readType" to a bitmask of once-only item exposes that
     * have been sent. Bit 0x1 is the recommend-to-shelf expose, 0x2 the invalid-book expose and
     * 0x4 the novel expose.
     */
    private static final Map<String, Integer> itemFlags = new HashMap<>();
    /**
     * Maps a key of the form "moduleId_userId" to a bitmask; reportCoverOperatingExpose uses bit
     * 0x2 to send its cover expose once per module and user.
     */
    private static final Map<String, Integer> coverFlags = new HashMap<>();
    /**
     * Stays -1 until markSlideStart runs. reportCommunitySlide adds a duration only while this
     * value is positive, and resetState does not reset it.
     */
    private static long slideStartTime = -1;

    /**
     * Last community status reported for each cached user id. reportStatus reads and writes it,
     * and resetState clears it.
     */
    private static final Map<String, String> statusByUser = new HashMap<>();
    /**
     * Last (config, used) mode pair reported for each cached user id. reportConfigMode reads and
     * writes it.
     */
    private static final Map<String, Pair<Integer, Integer>> modeByUser = new HashMap<>();

    /**
     * A null item sends nothing. action is "exchange" when the item has a book source and "search"
     * otherwise.
     */
    public static void reportWebBookOptionClick(ShelfItem item) {
        if (item == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        map.put("action", item.hasBookSource() ? "exchange" : "search");
        // 网文链接是否有效
        map.put("is_valid", item.isWebNovelUrlInvalid() ? "0" : "1");
        map.put("book_id", item.getBookId());
        map.put("book_name", item.getTitle());
        NovelShareInfo shareInfo = buildSimpleEvent("webbook_option_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * The key must be built from the same three fields, in the same order, as in addFlag, or the
     * stored bits will not be found. The check needs every bit of flag to be set. Example: stored
     * 0x5 with flag 0x4 gives 5&4=4, so true; with flag 0x2 it gives 0, so false.
     */
    private static boolean hasFlag(ShelfItem item, int flag) {
        String key = item.getUserId() + "_" + item.getBookId() + "_" + item.getReadType();
        Integer value = itemFlags.get(key);
        return value != null && (value & flag) == flag;
    }

    /**
     * Passing null makes buildSimpleEvent create an empty map, so only the shelf fields are sent.
     */
    public static void reportEditingChooseAll() {
        NovelShareInfo shareInfo = buildSimpleEvent("editing_choose_all_books", null);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Like most simple reports here, the current cached user id goes into sq_user_id and
     * buildSimpleEvent merges the shelf fields into the same map.
     */
    public static void reportGroupGuideClick() {
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("group_guide_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    public static void reportGroupGuideExpose() {
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("group_guide_expose", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /** The close button of the folder tip bubble on the shelf edit page was clicked. */
    public static void reportCancelFolderBubbleBtnClick() {
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("cancel_folder_bubble_btn_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * The count becomes a string through concatenation, so 0 is sent as "0".
     */
    public static void reportGroupGo2PostClick(int bookCount) {
        Map<String, String> map = new HashMap<>();
        map.put("book_cnt ", "" + bookCount);
        NovelShareInfo shareInfo = buildSimpleEvent("group_operation_float_wnd_go2post_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    public static void reportGroupGo2PostExpose() {
        NovelShareInfo shareInfo = buildSimpleEvent("group_operation_float_wnd_go2post_expose", null);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * The button text is stored as given; HashMap accepts a null value.
     */
    public static void reportGuestBookDeleteButtonClick(String buttonText) {
        Map<String, String> map = new HashMap<>();
        map.put("button_txt", buttonText);
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_guest_book_delete_wnd_btn_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * An empty map is passed, so the only extras are the shelf fields.
     */
    public static void reportGuestBookDeleteExpose() {
        Map<String, String> map = new HashMap<>();
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_guest_book_delete_wnd_expose", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * Only a BookGroup or a ShelfItem gets a book_type. Any other object, or null, leaves bookType
     * empty, and the guard further down then sends nothing.
     */
    public static void reportLongPress(Object object) {
        String bookType = "";
        if (object instanceof BookGroup) {
            bookType = "group";
        } else if (object instanceof ShelfItem) {
            ShelfItem item = (ShelfItem) object;
            // The checks run in order and the first match wins. An item that is both web and local
            // is reported as "web". An item matching none of the checks falls back to "banquan".
            if (item.isWebNovel()) {
                bookType = "web";
            } else if (item.isLocalBook()) {
                bookType = "local";
            } else if (item.isCloudDriveBook()) {
                bookType = "clouddrive";
            } else if (item.isHimalayaVoiceBook()) {
                bookType = "himalaya";
            } else {
                bookType = "banquan";
            }
        }
        if (!TextUtils.isEmpty(bookType)) {
            Map<String, String> map = new HashMap<>();
            map.put("book_type", bookType);
            NovelShareInfo shareInfo = buildSimpleEvent("long_press_clk", map);
            NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
        }
    }

    /**
     * The returned list also gives selected_num. When items is null, book_list and selected_num
     * are left out and only sq_user_id, all_selected and the shelf fields are sent.
     */
    public static void reportManagementBookDeleteClick(boolean isFull, List<Object>items) {
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        map.put("all_selected", isFull ? "1" : "0");
        if (items != null) {
            // Each entry of the returned list is written as "bookId-type", and entries are joined
            // with "|". Example: book A with readType 1 and book B with type 3 give
            // "A-audio|B-local".
            List<ShelfItem> allShelfItems = BookShelfItemsKt.ungroupAll2(items);
            StringBuilder stringBuilder = new StringBuilder();
            int size = allShelfItems.size();
            for (int i = 0; i < size; i++) {
                ShelfItem shelfItem = allShelfItems.get(i);
                if (shelfItem != null) {
                    stringBuilder.append(shelfItem.getBookId()).append("-");
                    String bookType = "";
                    // readType 1 is checked first, so it is reported as "audio" whatever the
                    // item's type. Type 2 splits on readType 2 into "comic" and otherwise "web".
                    if (shelfItem.getReadType() == 1) {
                        bookType = "audio";
                    } else if (shelfItem.getType() == 2) {
                        if (shelfItem.getReadType() == 2) {
                            bookType = "comic";
                        } else {
                            bookType = "web";
                        }
                    } else if (shelfItem.getType() == 66) {
                        bookType = "clouddrive";
                    } else if (shelfItem.getType() == 3 || shelfItem.getType() == 6) {
                        bookType = "local";
                    } else if (shelfItem.getBookType() == 2 || shelfItem.getType() == 49) {
                        bookType = "comic";
                    } else {
                        // "banquan" is the fallback. It is replaced by "preset" when the item has
                        // a non-zero source type and no read progress.
                        bookType = "banquan";
                        if (shelfItem.getSourceType() != 0 && shelfItem.isNoReadProgress()) {
                            bookType = "preset";
                        }
                    }
                    stringBuilder.append(bookType);
                    // A separator follows every index except the last, so a final entry gets no
                    // trailing "|".
                    if (i < size - 1) {
                        stringBuilder.append("|");
                    }
                }
            }
            map.put("book_list", stringBuilder.toString());
            // The count is the size of the returned list, not the number of entries written to
            // book_list.
            map.put("selected_num", String.valueOf(allShelfItems.size()));
        }
        NovelShareInfo shareInfo = buildSimpleEvent("management_book_delete_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Same shape as reportGroupGo2PostClick, under the management go-to-post event name.
     */
    public static void reportManagementGo2PostClick(int bookCount) {
        Map<String, String> map = new HashMap<>();
        map.put("book_cnt ", "" + bookCount);
        NovelShareInfo shareInfo = buildSimpleEvent("management_go2post_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * No parameters of its own; only the shelf fields are attached.
     */
    public static void reportManagementGo2PostExpose() {
        NovelShareInfo shareInfo = buildSimpleEvent("management_go2post_expose", null);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    public static void reportManagementMoveToGroupClick() {
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("management_move2group_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * No parameters of its own; only the shelf fields are attached.
     */
    public static void reportRefreshClick() {
        NovelShareInfo shareInfo = buildSimpleEvent("refresh_clk", null);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * ORs the new bit into any existing mask and never clears bits. Example: stored 0x1 plus flag
     * 0x4 is stored as 0x5. Only resetState removes entries.
     */
    private static void addFlag(ShelfItem item, int flag) {
        String key = item.getUserId() + "_" + item.getBookId() + "_" + item.getReadType();
        Integer value = itemFlags.get(key);
        itemFlags.put(key, value != null ? (flag | value) : flag);
    }

    /**
     * Sends only the shelf fields with the account-checking entry click.
     */
    public static void reportAccountCheckingEntryClick() {
        Map<String, String> map = new HashMap<>();
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_more_account_checking_entry_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Registers the page that buildShelfInfo reads. It stays in place until clearNativePage runs,
     * and resetState does not touch it.
     */
    public static void setNativePage(BookShelfNativePage page) {
        shelfPage = page;
    }

    public static void clearNativePage() {
        shelfPage = null;
    }

    /**
     * accountBean is dereferenced, so it must not be null. It supplies the target uid and the
     * login type.
     */
    public static void reportAccountChangeClick(AccountDetectorBean.AccountBean accountBean) {
        Map<String, String> map = new HashMap<>();
        map.put("change_to_uid", accountBean.getNorvezaId());
        map.put("change_to_account_type", accountBean.getLoginType());
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_account_checking_wnd_change_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Private. It is reached only through exposeDefaultPrivacyFolderOnce and
     * exposeNonDefaultPrivacyFolderOnce, which keep it to one send per folder kind.
     */
    private static void reportPrivacyFolderExpose(boolean isDefault) {
        Map<String, String> map = new HashMap<>();
        map.put("type", isDefault ? "default" : "non-default");
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildEventWithShelfInfo("privacy_folder_expose", "privacy_folder", "expose", map));
    }

    /**
     * account_cnt carries the conflict count passed by the caller.
     */
    public static void reportAccountCheckingExpose(int conflictCount) {
        Map<String, String> map = new HashMap<>();
        map.put("account_cnt", String.valueOf(conflictCount));
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_account_checking_wnd_expose", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * book is dereferenced without a check. rid_type and rid_id come straight from the recommend
     * data, not from the stored preferences.
     */
    public static void reportRecommendBookClick(@NonNull BookShelfRecommendData.RecommendBook book) {
        Map<String, String> map = new HashMap<>();
        // 在书城中的Id
        map.put("book_id", book.getFastFishId());
        // 在全书库中的id
        map.put("norveza_book_id", book.getBookId());
        String ridType = book.getRid_type();
        map.put("rid_type", ridType);
        map.put("rid_id", book.getRid());
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_readingrecom_book_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * merge_from_account is the fixed label "游客账号" and merge_from_uid is the utdid-based user id.
     * The session account type is added only when it is non-empty.
     */
    public static void reportAccountMergeClick(AccountDetectorBean.AccountBean accountBean) {
        Map<String, String> map = new HashMap<>();
        // 归并来源账号为游客账号
        map.put("merge_from_account","游客账号");
        map.put("merge_from_uid", NovelUserIdRepository.getInstance().getUtdidUserId());
        // 归并目标账号的类型
        String accountType = NovelSDKEngine.getInstance().getSessionService().getAccountType();
        if (!TextUtils.isEmpty(accountType)) {
            map.put("merge_account_type", accountType);
        }
        // 要归并账号的书籍数
        map.put("merge_book_cnt",String.valueOf(accountBean.getBooksNum()));
        // 是否勾选自动归并
        map.put("check_auto_merge", accountBean.isChecked() ? "1" : "0");
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_account_checking_wnd_merge_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Same fields as reportRecommendBookClick, sent as an expose. There is no dedup, so every call
     * is sent.
     */
    public static void reportRecommendBookExpose(@NonNull BookShelfRecommendData.RecommendBook book) {
        Map<String, String> map = new HashMap<>();
        // 在书城中的Id
        map.put("book_id", book.getFastFishId());
        // 在全书库中的id
        map.put("norveza_book_id", book.getBookId());
        map.put("rid_type", book.getRid_type());
        map.put("rid_id", book.getRid());
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_readingrecom_book_expo", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * Logs under the "BookShelfDetector" tag, then sends a click carrying only the shelf fields.
     */
    public static void reportAccountNoticeCheckClick() {
        Logger.debug("BookShelfDetector", "accountNoticeCheckClk", true);
        Map<String, String> map = new HashMap<>();
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_account_notice_check_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * A null or empty list sends nothing.
     */
    public static void reportRecommendClassifyConfirm(List<BookShelfRecommendData.RecommendTags.RecommendGroup> tags) {
        if (tags == null || tags.size()<=0) {
            return;
        }
        //拼接选中的标签名
        StringBuffer className = new StringBuffer();
        // Names are joined with a trailing "-" and empty names are skipped; the substring below
        // drops the last dash. Example: ["A", "", "B"] builds "A-B-" and sends "A-B". If every
        // name is empty, nothing is sent.
        for(BookShelfRecommendData.RecommendTags.RecommendGroup group:tags){
            if(!TextUtils.isEmpty(group.getShowName())){
                className.append(group.getShowName()).append("-");
            }
        }
        Map<String, String> map = new HashMap<>();
        if (className.length() > 0) {
            map.put("class_name_list", className.substring(0, className.length() - 1));
            NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_readingrecom_classify_confirm", map);
            NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
        }
    }

    /**
     * type is the notice style passed by the caller, and it is also written to the debug log.
     */
    public static void reportAccountNoticeExpose(String type) {
        Logger.debug("BookShelfDetector", "accountNoticeExpose, type= " + type, true);
        Map<String, String> map = new HashMap<>();
        // 弹窗样式类型
        map.put("type", type);
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_account_notice_expose", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * group is dereferenced. Its show name is stored as is, even when empty.
     */
    public static void reportRecommendClassifyItemSelect(@NonNull BookShelfRecommendData.RecommendTags.RecommendGroup group) {
        Map<String, String> map = new HashMap<>();
        map.put("class_name", group.getShowName());
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_readingrecom_classify_item_select", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Logs under the "BookShelfDetector" tag, then sends a click carrying only the shelf fields.
     */
    public static void reportAccountNoticeMergeClick() {
        Logger.debug("BookShelfDetector", "accountNoticeMergeClk", true);
        Map<String, String> map = new HashMap<>();
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_account_notice_merge_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Unlike reportAccountMergeClick, merge_from_account here holds the caller's old user id, not
     * a fixed label. The event goes out as a custom event on "page_book_shelf" without shelf
     * fields.
     */
    public static void reportMergeAccountResult(boolean isSuccess, int bookSize, String oldUserId, boolean isCheck) {
        Logger.debug("BookShelfDetector", "detectMergeAccountResult, success= " + isSuccess + ", bookCount= " + bookSize + ", fromAccount= " + oldUserId + ", autoMerge= " + isCheck, true);
        Map<String, String> map = new HashMap<>();
        // 是否归并成功
        map.put("result", isSuccess ? "1" : "0");
        // 合并书籍数量
        map.put("merge_book_cnt", String.valueOf(bookSize));
        // 合并书籍的账号
        map.put("merge_from_account", oldUserId);
        // 是否勾选自动归并
        map.put("check_auto_merge", isCheck ? "1" : "0");
        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_book_shelf", 19999, "page_book_shelf_book_sync_result", "",
                "", "", map);
    }

    /**
     * Section-level expose with no parameters besides the shelf fields.
     */
    public static void reportRecommendExpose() {
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_readingrecom_expo", null);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * The user id comes from LoginManager, not from the cached id used by most other reports.
     */
    public static void reportCommunitySlide() {
        String userId = LoginManager.getInstance().getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", userId);
        long now = System.currentTimeMillis();
        // slideStartTime is not reset after reporting, so later calls measure from the same mark.
        // Example: a mark at 1000 and a report at 4500 send slide_duration "3500".
        if (slideStartTime > 0) {
            long duration = now - slideStartTime;
            map.put("slide_duration", String.valueOf(duration));
        }
        // Built by hand with book id "page_kknovel_shelf" and title "community_slide". No shelf
        // fields are added, and it is sent as a click.
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_kknovel_shelf");
        builder.setBookTitle("community_slide");
        builder.setChapterTitle("Page_kknovel_shelf");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_shelf");
        builder.setExtras(map);
        NovelShareInfo shareInfo = new NovelShareInfo(builder);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * After this, the once-only item, cover, status, mode and privacy-folder exposes can fire
     * again. shelfPage and slideStartTime are left as they are.
     */
    public static void resetState() {
        itemFlags.clear();
        coverFlags.clear();
        statusByUser.clear();
        modeByUser.clear();
        defaultPrivacyExposed = false;
        nonDefaultPrivacyExposed = false;
    }

    /**
     * No dedup, unlike reportNovelExpose, so every click is sent.
     */
    public static void reportNovelClick(ShelfItem item) {
        reportNovelEvent(item, "novel_click");
    }

    /**
     * Reads "<bookId>_rid" from the "novel_dynamic_preset_file" preferences, with "" as the
     * default. A null or empty id returns "" without touching the preferences.
     */
    private static String getRecommendRid(String BookId) {
        if (!TextUtils.isEmpty(BookId)) {
            String rid = PreferenceManager2.get("novel_dynamic_preset_file").getString(BookId + "_rid", "");
            return rid;
        } else {
            return "";
        }
    }

    /**
     * RidType
     */
    private static String getRecommendRidType(String BookId) {
        if (!TextUtils.isEmpty(BookId)) {
            String rid_type = PreferenceManager2.get("novel_dynamic_preset_file").getString(BookId + "_ridType", "");
            return rid_type;
        } else {
            return "";
        }
    }

    /**
     * Writes both keys that getRecommendRid and getRecommendRidType read. For a null or empty id
     * nothing is stored, so those readers return "".
     */
    public static void saveRecommendRid(String BookId, String Rid, String RidType) {
        if (!TextUtils.isEmpty(BookId)) {
            PreferenceManager2.get("novel_dynamic_preset_file").putString(BookId + "_rid", Rid);
            PreferenceManager2.get("novel_dynamic_preset_file").putString(BookId + "_ridType", RidType);
        }
    }

    /**
     * item is dereferenced, so it must not be null.
     */
    public static void reportFloatCloseClick(ShelfItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", item.getBookId());
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("book_operation_float_wnd_close_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Although the event name describes a selection, it is tracked as a click.
     */
    public static void reportEditingChooseAllExpire() {
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("editing_choose_all_expire_books", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * item must not be null. It supplies the book id for the delete click on the float window.
     */
    public static void reportFloatDeleteClick(ShelfItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", item.getBookId());
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("book_operation_float_wnd_delete_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Wall-clock start used later by reportCommunitySlide. Calling it again moves the start
     * forward.
     */
    public static void markSlideStart() {
        slideStartTime = System.currentTimeMillis();
    }

    /**
     * item must not be null. There is no dedup, so each call sends an expose.
     */
    public static void reportFloatExpose(ShelfItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", item.getBookId());
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("book_operation_float_wnd_expose", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * A null item sends nothing. booktype is a numeric code and bookTypeStr a label; the steps
     * below overwrite them in order, so later matches win.
     */
    private static void reportNovelEvent(ShelfItem item, String eventName) {
        if (item == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        String booktype = "0";
        //book_type_str 字段区分正版、漫画、网文、本地等
        String bookTypeStr = "";
        // The first match among norveza, local and type 2 sets both values. Type 2 with readType 2
        // becomes "8"/"comics"; any other type 2 becomes "2"/"webnovel".
        if (item.isNorveZaNovel()) {
            booktype = "0";
            bookTypeStr = "banquan";
        } else if (item.isLocalBook()) {
            booktype = "1";
            bookTypeStr = "local";
        } else if (item.getType() == 2) {
            boolean isComic = item.getReadType() == 2 ? true : false;
            booktype = isComic ? "8" : "2";
            bookTypeStr = isComic ? "comics" : "webnovel";
        }

        // The preset check replaces whatever the first chain chose, including a web or comic
        // result.
        if (item.getSourceType() != 0 && item.isNoReadProgress()) {
            booktype = "7";
            bookTypeStr = "preset";
        }

        // readType 1 changes only the numeric code. Example: type 2 with readType 1 ends as
        // booktype "9" and bookTypeStr "webnovel", unless a later check changes the label.
        if (item.getReadType() == 1) {
            // 听书
            booktype = "9";
        }

        // 云盘书籍
        if (item.isCloudDriveBook()) {
            //type 10：云盘书籍
            booktype = "10";
            bookTypeStr = "clouddrive";
        } else if (item.isHimalayaVoiceBook()) {
            bookTypeStr = "audio";
        } else if (item.isShortStory()) {
            bookTypeStr = "story";
        } else if (item.isPodcast()) {
            bookTypeStr = "podcast";
        }

        map.put("type", String.valueOf(item.getType()));
        map.put("read_type", String.valueOf(item.getReadType()));
        map.put("source_type", String.valueOf(item.getSourceType()));
        map.put("booktype", booktype);
        map.put("book_type_str", bookTypeStr);
        // 网文链接是否有效
        map.put("is_valid", item.isWebNovelUrlInvalid() ? "0" : "1");
        // 是否有封面
        map.put("has_cover", TextUtils.isEmpty(item.getCoverUrl()) ? "0" : "1");
        map.put("fishnovel_id", item.getBookId());
        map.put("novelname", item.getTitle());
        map.put("book_author", item.getAuthor());
        map.put("book_name", item.getTitle());
        map.put("reading_chapter_name", item.getLastReadChapterName());
        // For type 2 the catalog url from the user's QuavaNex record is preferred, with the item's
        // own url as the fallback. The reading chapter url is added only when that record has a
        // last reading chapter.
        if (item.getType() == 2) {
            QuavaNex book = QuavaNexManager.getInstance().getBookForUser(item.getBookId());
            String catalogUrl = book != null ? book.getCatalogUrl() : "";
            map.put("catelog_url", TextUtils.isEmpty(catalogUrl) ? item.getCatalogUrl() : catalogUrl);
            if (book != null && book.getLastReadingChapter() != null) {
                map.put("reading_chapter_url", book.getLastReadingChapter().getCDNUrl());
            }
        }
        // This method takes the user id from the session service, not the cached id.
        map.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        // The read progress is sent as link only when the final booktype is "2"; any other code
        // sends "".
        map.put("link", TextUtils.equals("2", booktype) ? item.getReadProgress() : "");

        // 正版书增加来源书籍 id、来源书籍来源、是否有来源书籍入口、默认阅读类型上报
        if (item.getBookType() == 1 && item.getType() == 2) {
            map.put("bind_source", item.getBindSource());
            map.put("has_exchange_entry", TextUtils.isEmpty(item.getCopyrightBook()) ? "0" : "1");
            map.put("defult_mode", item.isAutoSwitchSource() ? "banquan" : "web");
            // 来源书籍的id
            CopyrightBookInfo info = CopyrightBookInfo.fromJson(item.getCopyrightBook());
            if (info != null && !TextUtils.isEmpty(info.bookId)) {
                map.put("book_id", info.bookId);
            }
        }
        // Only "novel_click" and "novel_expose" are sent. Any other name builds the map and then
        // sends nothing.
        if (TextUtils.equals(eventName, "novel_click")) {
            NovelSDKEngine.getInstance().getPageService().trackClick(buildEventWithShelfInfo(eventName, "novel", "click", map));
        } else if (TextUtils.equals(eventName, "novel_expose")) {
            NovelSDKEngine.getInstance().getPageService().trackExpose(buildEventWithShelfInfo(eventName, "novel", "expose", map));
        }
    }

    public static void reportFloatGo2PostClick() {
        NovelShareInfo shareInfo = buildSimpleEvent("book_operation_float_wnd_go2post_clk", null);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * login_type is "0" when logged in and "1" otherwise. buildEvent does not add shelf fields.
     */
    public static void reportCoinBarExpose(boolean isLogin) {
        Map<String, String> map = new HashMap<>(4);
        map.put("login_type", isLogin ? "0" : "1");
        NovelShareInfo shareInfo = buildEvent("shelf_coin_bar_expose", "coin_bar", "expose", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    public static void reportFloatGo2PostExpose() {
        NovelShareInfo shareInfo = buildSimpleEvent("book_operation_float_wnd_go2post_expose", null);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * Uses the same login_type encoding as reportCoverBarExpose, with "click" as the action.
     */
    public static void reportCoinBarClick(boolean isLogin) {
        Map<String, String> map = new HashMap<>(4);
        map.put("login_type", isLogin ? "0" : "1");
        NovelShareInfo shareInfo = buildEvent("coin_bar_click", "coin_bar", "click", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * item must not be null. It supplies the book id for the go-to-read click.
     */
    public static void reportFloatGo2ReadClick(ShelfItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", item.getBookId());
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("book_operation_float_wnd_go2read_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * A null slot sends nothing. act_id is the slot's module id.
     */
    public static void reportCoverOperatingClick(BookShelfSlotBean info) {
        if (info != null) {
            Map<String, String> map = new HashMap<>();
            map.put("act_id", String.valueOf(info.getModuleId()));
            map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
            NovelShareInfo shareInfo = buildSimpleEvent("Page_kknovel_shelf_cover_operating_clk", map);
            NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
        }
    }

    /**
     * item must not be null. rid_id and rid_type are read from the values that saveRecommendRid
     * stored for this book, and they are "" when nothing was saved.
     */
    public static void reportRecom2ShelfClick(ShelfItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", item.getBookId());
        map.put("rid_id", getRecommendRid(item.getBookId()));
        map.put("rid_type", getRecommendRidType(item.getBookId()));
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("recom_2shelf_book_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Same fields as reportCoverOperatingClick, but with the close event name, also tracked as a
     * click.
     */
    public static void reportCoverOperatingClose(BookShelfSlotBean info) {
        if (info != null) {
            Map<String, String> map = new HashMap<>();
            map.put("act_id", String.valueOf(info.getModuleId()));
            map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
            NovelShareInfo shareInfo = buildSimpleEvent("Page_kknovel_shelf_cover_operating_close", map);
            NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
        }
    }

    /**
     * Uses bit 0x1 of itemFlags. The bit is set before sending, so any later call for the same
     * user, book and readType is dropped until resetState.
     */
    public static void reportRecom2ShelfExpose(ShelfItem item) {
        if (!hasFlag(item, 0x1)) {
            addFlag(item, 0x1);
            Map<String, String> map = new HashMap<>();
            map.put("book_id", item.getBookId());
            map.put("rid_id", getRecommendRid(item.getBookId()));
            map.put("rid_type", getRecommendRidType(item.getBookId()));
            map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
            NovelShareInfo shareInfo = buildSimpleEvent("Page_kknovel_shelf_recom_2shelf_book_expose", map);
            NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
        }
    }

    /**
     * Keyed by module id and cached user id, so a module counts once per user. (value & 0x2) != 2
     * is true while the bit is unset. Example: an absent key stores 2 and sends; a second call
     * sees 2 and returns.
     */
    public static void reportCoverOperatingExpose(BookShelfSlotBean info) {
        if (info != null) {
            String key = info.getModuleId() + "_" + NovelUserIdRepository.getInstance().getCachedUserId();
            Integer value = coverFlags.get(key);
            if (value == null || (value & 0x2) != 2) {
                // 没有曝光过
                key = info.getModuleId() + "_" + NovelUserIdRepository.getInstance().getCachedUserId();
                value = coverFlags.get(key);
                coverFlags.put(key, value != null ? (value | 0x2) : 2);
                Map<String, String> map = new HashMap<>();
                map.put("act_id", String.valueOf(info.getModuleId()));
                map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
                NovelShareInfo shareInfo = buildSimpleEvent("Page_kknovel_shelf_cover_operating_expose", map);
                NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
            }
        }
    }

    /**
     * Same flow as reportRecom2ShelfExpose, but it also sends the book title.
     */
    public static void reportInvalidBookExpose(ShelfItem item) {
        // Bit 0x2 is this event's once-only marker.
        if (!hasFlag(item, 0x2)) {
            addFlag(item, 0x2);
            Map<String, String> map = new HashMap<>();
            map.put("book_id", item.getBookId());
            map.put("rid_id", getRecommendRid(item.getBookId()));
            map.put("rid_type", getRecommendRidType(item.getBookId()));
            map.put("book_name", item.getTitle());
            map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
            NovelShareInfo shareInfo = buildSimpleEvent("page_kknovel_shelf_invalid_book_expose", map);
            NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
        }
    }

    /**
     * The name is used as given and sent as a click with only the shelf fields.
     */
    public static void reportRawEvent(String eventName) {
        NovelShareInfo shareInfo = buildSimpleEvent(eventName, null);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Sends the novel_expose event through reportNovelEvent once per user, book and readType.
     */
    public static void reportNovelExpose(ShelfItem item) {
        if (!hasFlag(item, 0x4)) {
            // Bit 0x4 is this event's own once-only marker, apart from the 0x1 and 0x2 bits
            // used by reportRecom2ShelfExpose and reportInvalidBookExpose.
            addFlag(item, 0x4);
            reportNovelEvent(item, "novel_expose");
        }
    }

    /**
     * buildSimpleEvent merges the shelf fields into the map passed in, so the caller's map is
     * modified and must be mutable; a null map is allowed.
     */
    public static void reportEvent(String eventName, Map<String, String> map) {
        NovelShareInfo shareInfo = buildSimpleEvent(eventName, map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * 上报所有书籍信息
     *
     * @param items 书籍列表
     */
    @WorkerThread
    public static void reportBooksExpose(List<ShelfItem> items) {
        int bookSize = 0;
        if (items != null) {
            bookSize = items.size();
        }
        Map<String, String> map = new HashMap<>();
        int cloudDriveBookSize = 0;
        if (bookSize > 0) {
            StringBuilder booksSb = new StringBuilder();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ShelfItem item = items.get(i);
                if (item != null) {
                    // Items with a book source also send a separate web_book_exchange_entry_expose
                    // for each item, before the combined list event.
                    if (item.hasBookSource()) {
                        // 来源书籍入口曝光
                        Map<String, String> webBook = new HashMap<>();
                        webBook.put("webbook_id", item.getBookId());
                        webBook.put("book_name", item.getTitle());
                        webBook.put("author_name", item.getAuthor());
                        if (item.getBookType() == 1 && item.getType() == 2) {
                            // 正版书
                            webBook.put("bind_source", item.getBindSource());
                            webBook.put("has_exchange_entry", TextUtils.isEmpty(item.getCopyrightBook()) ? "0" : "1");
                            webBook.put("defult_mode", item.isAutoSwitchSource() ? "banquan" : "web");
                            // 来源书籍的id
                            CopyrightBookInfo info = CopyrightBookInfo.fromJson(item.getCopyrightBook());
                            if (info != null && !TextUtils.isEmpty(info.bookId)) {
                                webBook.put("book_id", info.bookId);
                            }
                        }
                        NovelSDKEngine.getInstance().getPageService().trackExpose(buildSimpleEvent("web_book_exchange_entry_expose", webBook));
                    }


                    // Each entry is "bookId-type", joined with "|". The fallback type is
                    // "banquan", and the first matching branch below replaces it.
                    String boolType = "banquan";
                    booksSb.append(item.getBookId()).append('-');
                    if (item.getReadType() == 1) {
                        // 听书
                        boolType = "audio";
                    } else if (item.getType() == 2) {
                        if (item.getBookType() == 2) {
                            // 正版漫画
                            boolType = "comic";
                        } else {
                            // The catalog url from the QuavaNex record is preferred, with the
                            // item's url as the fallback. The same record supplies webExt.
                            QuavaNex book = QuavaNexManager.getInstance().getBookForUser(item.getBookId());
                            String catalogUrl = book != null ? book.getCatalogUrl() : "";
                            if (TextUtils.isEmpty(catalogUrl)) {
                                catalogUrl = item.getCatalogUrl();
                            }
                            // 网文
                            // 从 webExt 中获取 novelId
                            String novelId = "";
                            if (book != null) {
                                String webExtStr = book.getWebExt();
                                if (!TextUtils.isEmpty(webExtStr)) {
                                    // novelId stays "" when there is no record, webExt is empty,
                                    // the JSON is invalid, or the "novelid" key is missing.
                                    try {
                                        JSONObject extObject = new JSONObject(webExtStr);
                                        novelId = extObject.optString("novelid");
                                    } catch (Throwable e) {
                                        // ignore
                                    }
                                }
                            }
                            // A web entry expands to
                            // "web-title-author-novelId-bindSource-catalogUrl". Example: book 7
                            // titled T by author A with empty extras gives "7-web-T-A---".
                            boolType = "web" + "-" + item.getTitle() + "-" + item.getAuthor() + "-" + novelId + "-" + item.getBindSource() + "-" + catalogUrl;
                        }
                    } else if (item.getType() == 66) {
                        // 云盘书籍
                        boolType = "clouddrive";
                    } else if (item.getType() == 3 || item.getType() == 6) {
                        // 本地书籍
                        boolType = "local";
                    } else if (item.getBookType() == 2 || item.getType() == 49) {
                        // 漫画
                        boolType = "comic";
                    } else if (item.getType() == 81) {
                        boolType = "himalaya";
                    }else if (item.isShortStory()) {
                        boolType = "story";
                    } else if (item.isPodcast()) {
                        boolType = "podcast";
                    } else if (item.getSourceType() != 0 && item.isNoReadProgress()) {
                        boolType = "preset";
                    }
                    booksSb.append(boolType);
                    if (i < size - 1) {
                        booksSb.append("|");
                    }
                }
            }
            map.put("book_list", booksSb.toString());
            //统计云盘书籍数量
            for (ShelfItem item : items) {
                if (item != null && item.isCloudDriveBook()) {
                    cloudDriveBookSize++;
                }
            }
        }
        // books_count is the list size, including any null entries.
        map.put("books_count", String.valueOf(bookSize));
        map.put("clouddrive_books_count", String.valueOf(cloudDriveBookSize));
        // 上报 shelf entry 和 tab
        map.putAll(buildShelfInfo());
        // Built by hand with book id "page_book_shelf" and title "books_expo", with the shelf
        // fields merged in.
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_book_shelf");
        builder.setBookTitle("books_expo");
        builder.setChapterTitle("page_book_shelf");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_shelf");
        builder.setExtras(map);
        NovelShareInfo shareInfo = new NovelShareInfo(builder);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * from_tag is passed through as given, together with the cached user id.
     */
    public static void reportSimilarBookClick(String fromTag) {
        Map<String, String> map = new HashMap<>();
        map.put("from_tag", fromTag);
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("similar_book_entry_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    public static void reportGroupClick() {
        Map<String, String> map = new HashMap<>();
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("page_book_shelf_group_clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Same fields as reportSimilarBookClick, sent as an expose.
     */
    public static void reportSimilarBookExpose(String fromTag) {
        Map<String, String> map = new HashMap<>();
        map.put("from_tag", fromTag);
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        NovelShareInfo shareInfo = buildSimpleEvent("similar_book_entry_expose", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    public static Map<String, String> buildShelfInfo() {
        Map<String, String> params = new HashMap<>();
        // Copying the static field into a local means a clearNativePage between the null check and
        // the calls below cannot cause a null dereference here.
        BookShelfNativePage page = shelfPage;
        if (page != null) {
            // 书架入口：bookstore、clouddrive
            boolean isCloudDrive = page.isCloudDriveBookShelf();
            // Example: a cloud-drive shelf with its tab selected gives shelf_entry "clouddrive"
            // and current_tab "clouddrive". A regular shelf gives only shelf_entry "bookstore". No
            // page gives an empty map.
            params.put("shelf_entry", isCloudDrive ? "clouddrive" : "bookstore");
            // 当前选中的标签：clouddrive、all
            if (page.isCloudDriveBookShelf()) {
                params.put("current_tab", page.isCloudDriveTabSelected() ? "clouddrive" : "all");
            }
        }
        return params;
    }

    /**
     * ShelfPrivacyStats fills the book fields from the selected objects, and
     * buildEventWithShelfInfo then adds the shelf fields.
     */
    public static void reportAddToPrivacyClick(List<Object> shelfItems) {
        Map<String, String> map = new HashMap<>();
        ShelfPrivacyStats.INSTANCE.fillBookInfo(map, shelfItems);
        NovelShareInfo shareInfo = buildEventWithShelfInfo("management_add2privacy_clk", "management_add2privacy",
                "clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * The chapter id and cover url carry the section and action names. A non-null map is used as
     * the extras without any shelf fields.
     */
    private static NovelShareInfo buildEvent(String bookTitle, String chapterId, String coverId,
                                             Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_kknovel_shelf");
        builder.setBookTitle(bookTitle);
        builder.setChapterTitle("page_kknovel_shelf");
        builder.setChapterId(chapterId);
        builder.setCoverUrl(coverId);
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_shelf");
        builder.setExtras(map);
        NovelShareInfo shareInfo = new NovelShareInfo(builder);
        return shareInfo;
    }

    /**
     * A null map is replaced by one holding only the shelf fields.
     */
    public static void reportAddToPrivacyExpose() {
        NovelShareInfo shareInfo = buildEventWithShelfInfo("management_add2privacy_expose",
                "management_add2privacy", "expose", null);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * The shelf fields are merged after the caller's values, so they overwrite caller keys with
     * the same name, and the caller's map object is modified.
     */
    private static NovelShareInfo buildEventWithShelfInfo(String bookTitle, String chapterId, String coverId,
                                                          Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // 上报 shelf entry 和 tab
        Map<String, String> shelfInfo = buildShelfInfo();
        map.putAll(shelfInfo);
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_kknovel_shelf");
        builder.setBookTitle(bookTitle);
        builder.setChapterTitle("page_kknovel_shelf");
        builder.setChapterId(chapterId);
        builder.setCoverUrl(coverId);
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_shelf");
        builder.setExtras(map);
        NovelShareInfo shareInfo = new NovelShareInfo(builder);
        return shareInfo;
    }

    /**
     * The caller's map goes through buildEvent, so the shelf fields are not added.
     */
    public static void reportImportLocalBookClick(Map<String, String> map) {
        NovelShareInfo shareInfo = buildEvent("import_localbook_clk", "import_localbook", "clk", map);
        NovelSDKEngine.getInstance().getPageService().trackClick(shareInfo);
    }

    /**
     * Same as buildEventWithShelfInfo, but with the chapter id and cover url fixed at "0". Most
     * report methods in this class use it.
     */
    private static NovelShareInfo buildSimpleEvent(String bookTitle, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // 上报 shelf entry 和 tab
        Map<String, String> shelfInfo = buildShelfInfo();
        map.putAll(shelfInfo);
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_kknovel_shelf");
        builder.setBookTitle(bookTitle);
        builder.setChapterTitle("page_kknovel_shelf");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_shelf");
        builder.setExtras(map);
        NovelShareInfo shareInfo = new NovelShareInfo(builder);
        return shareInfo;
    }

    /**
     * Same as reportImportLocalBookClick, but with the "expo" action, sent through trackExpose.
     */
    public static void reportImportLocalBookExpose(Map<String, String> map) {
        NovelShareInfo shareInfo = buildEvent("import_localbook_expo", "import_localbook", "expo", map);
        NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
    }

    /**
     * Sends community status "3" through reportStatus with per-user dedup.
     */
    public static void reportStatusThree() {
        reportStatus("3");
    }

    /**
     * Once-only markers for the default and non-default privacy folder exposes. resetState clears
     * them.
     */
    private static boolean defaultPrivacyExposed = false;
    private static boolean nonDefaultPrivacyExposed = false;

    /**
     * The flag is set before sending, so only the first call after start or resetState reports.
     */
    public static void exposeDefaultPrivacyFolderOnce() {
        if (!defaultPrivacyExposed) {
            defaultPrivacyExposed = true;
            reportPrivacyFolderExpose(true);
        }
    }

    /**
     * Sends community status "4" through reportStatus with per-user dedup.
     */
    public static void reportStatusFour() {
        reportStatus("4");
    }

    /**
     * Same as exposeDefaultPrivacyFolderOnce, but for the non-default folder.
     */
    public static void exposeNonDefaultPrivacyFolderOnce() {
        if (!nonDefaultPrivacyExposed) {
            nonDefaultPrivacyExposed = true;
            reportPrivacyFolderExpose(false);
        }
    }

    public static void reportPrivacyFolderDeleteSuccess(boolean isDefault, BookGroup bookGroup) {
        Map<String, String> map = new HashMap<>();
        map.put("type", isDefault ? "default" : "non-default");

        // Book info is added only for a non-null group that has books. An empty or null group
        // sends only type, spmC and spmD.
        if (bookGroup != null && bookGroup.hasBooks()) {
            List<Object> books = new ArrayList<>();
            books.add(bookGroup);
            ShelfPrivacyStats.INSTANCE.fillBookInfo(map, books);
        }
        map.put("spmC", "0");
        map.put("spmD", "0");
        // Sent as a custom event on the lowercase "page_kknovel_shelf" page. buildShelfInfo is not
        // called, so no shelf fields are attached.
        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_kknovel_shelf", 19999,
                "privacy_folder_delete_success", "", "", "", map);
    }
}
