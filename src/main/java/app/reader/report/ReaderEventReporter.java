/*
 * Builds analytics payloads for the reader's AI bubble and for role loading, and sends them
 * through the engine singleton's page service. The four bubble methods fill a fresh map with book
 * and role fields via putReaderInfo, wrap it with buildEvent, and report a click or an exposure;
 * they report nothing when the controller or role is null. The prefetch and role-request methods
 * send custom events with role fields from putRoleInfo, which accepts a null role. Booleans are
 * reported as "1" or "0".
 */
package app.reader.report;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.HashMap;
import java.util.Map;

import agent.request.AgentRequestParams;
import agent.role.AgentRole;
import auth.sms.NovelShareInfo;
import reader.business.ReaderBusinessController;

public class ReaderEventReporter {

    /**
     * The event name, page, control and action go into the builder's title, chapter title, chapter
     * id and cover-url slots, fixed strings fill the book-id and author slots, and the map becomes
     * the extras.
     */
    private static NovelShareInfo buildEvent(String eventName, String page, String control, String action, final Map<String, String> map) {
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_read");
        builder.setBookTitle(eventName);
        builder.setChapterTitle(page);
        builder.setChapterId(control);
        builder.setCoverUrl(action);
        builder.setAuthor("kknovel");
        builder.setExtras(map);
        return new NovelShareInfo(builder);
    }

    /**
     * Does nothing if either argument is null, so callers may pass a null role and still send the
     * event.
     */
    private static void putRoleInfo(Map<String, String> map, AgentRole agentRole) {
        if (map != null && agentRole != null) {
            map.put("agent_id", agentRole.getAgentId());
            map.put("role_id", agentRole.getRoleId());
            map.put("nick_name", agentRole.getNickName());
            map.put("avatar", agentRole.getHeadPortrait());
            map.put("scheme", agentRole.getScheme());
        }
    }

    /**
     * The map must be non-null because it is not checked; nothing is written unless both
     * controller and role are non-null.
     */
    private static void putReaderInfo(Map<String, String> map, ReaderBusinessController readerBusinessController, final AgentRole agentRole) {
        String str;
        if (readerBusinessController != null && agentRole != null) {
            map.put("agent_id", agentRole.getAgentId());
            map.put("role_id", agentRole.getRoleId());
            // Negative play item values count as absent and their keys are left out, while the
            // name and category fields go through String.valueOf, so a null becomes the text
            // "null".
            if (agentRole.getPlayItemFirstType() >= 0) {
                map.put("ai_play_item_first_type", String.valueOf(agentRole.getPlayItemFirstType()));
            }
            if (agentRole.getPlayItemSecondType() >= 0) {
                map.put("ai_play_item_second_type", String.valueOf(agentRole.getPlayItemSecondType()));
            }
            if (agentRole.getPlayItemId() >= 0) {
                map.put("ai_play_item_id", String.valueOf(agentRole.getPlayItemId()));
            }
            map.put("ai_play_item_name", String.valueOf(agentRole.getPlayItemName()));
            map.put("book_category", String.valueOf(agentRole.getBookFirstCate()));
            map.put("book_tag", String.valueOf(agentRole.getBookSecondCate()));
            map.put("nick_name", agentRole.getNickName());
            // With no ReadBookInfo the author starts as the empty name, so both fields fall
            // through to the controller's book below.
            String name = "";
            ReadBookInfo readBookInfo = readerBusinessController.getReadBookInfo();
            if (readBookInfo != null) {
                name = readBookInfo.getBookName();
                str = readBookInfo.getAuthor();
            } else {
                str = name;
            }
            // String concatenation turns a null title or author into "null"; for example, no
            // ReadBookInfo, title "A" and author null give book_name "A" and author "null".
            if (TextUtils.isEmpty(name) && readerBusinessController.getBook() != null) {
                name = "" + readerBusinessController.getBook().getTitle();
            }
            if (TextUtils.isEmpty(str) && readerBusinessController.getBook() != null) {
                str = "" + readerBusinessController.getBook().getAuthor();
            }
            map.put("book_name", name);
            map.put("author", str);
            if (readBookInfo != null) {
                map.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));
            }
            // The two source book ids are added only for free novels that have a book object.
            if (readerBusinessController.isFreeNovel() && readerBusinessController.getBook() != null) {
                map.put("sq_bid", readerBusinessController.getBook().getSourceBookId());
                map.put("fastfish_id", readerBusinessController.getBook().getBookId());
            }
        }
    }

    /**
     * The close variants differ only in event and control names, and the expose variants call
     * trackExpose instead of trackClick.
     */
    public static void statBubbleClick(final ReaderBusinessController readerBusinessController, final AgentRole agentRole) {
        if (readerBusinessController != null && agentRole != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            putReaderInfo(hashMap, readerBusinessController, agentRole);
            NovelSDKEngine.getInstance().getPageService().trackClick(buildEvent("page_read_ai_bubble_clk", "page_read", "ai_bubble", "clk", hashMap));
        }
    }

    public static void statBubbleCloseClick(final ReaderBusinessController readerBusinessController, final AgentRole agentRole) {
        if (readerBusinessController != null && agentRole != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            putReaderInfo(hashMap, readerBusinessController, agentRole);
            NovelSDKEngine.getInstance().getPageService().trackClick(buildEvent("page_read_ai_bubble_close_clk", "page_read", "ai_bubble_close", "clk", hashMap));
        }
    }

    public static void statBubbleCloseExpose(final ReaderBusinessController readerBusinessController, final AgentRole agentRole) {
        if (readerBusinessController != null && agentRole != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            putReaderInfo(hashMap, readerBusinessController, agentRole);
            NovelSDKEngine.getInstance().getPageService().trackExpose(buildEvent("page_read_ai_bubble_close_expose", "page_read", "ai_bubble_close", "expose", hashMap));
        }
    }

    public static void statBubbleExpose(final ReaderBusinessController readerBusinessController, final AgentRole agentRole) {
        if (readerBusinessController != null && agentRole != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            putReaderInfo(hashMap, readerBusinessController, agentRole);
            NovelSDKEngine.getInstance().getPageService().trackExpose(buildEvent("page_read_ai_bubble_expose", "page_read", "ai_bubble", "expose", hashMap));
        }
    }

    /**
     * Sends role fields only, or an empty map when the role is null.
     */
    public static void statPrefetchStart(final AgentRole agentRole) {
        HashMap<String, String> hashMap = new HashMap<>();
        putRoleInfo(hashMap, agentRole);
        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_virtual", 19999, "novel_chat_config_prefetch_start", "", "", "", hashMap);
    }

    public static void statPrefetchFinish(final AgentRole agentRole, boolean z) {
        HashMap<String, String> hashMap = new HashMap<>();
        String str = "0";
        hashMap.put("success", z ? "1" : str);
        putRoleInfo(hashMap, agentRole);
        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_virtual", 19999, "novel_chat_config_prefetch_finish", "", "", "", hashMap);
    }

    public static void statRoleInfoRequestFinish(final AgentRequestParams agentRequestParams, final AgentRole agentRole, boolean success, int code, String msg, boolean fromCache) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (agentRequestParams != null) {
            hashMap.put("book_name", agentRequestParams.getBookName());
            hashMap.put("author", agentRequestParams.getAuthor());
            hashMap.put("book_type", agentRequestParams.getBookType());
        }
        // flag supplies the "0" values and, only on success, role_exist: "1" if a role came back,
        // else "0"; for example, success with a null role gives success "1", role_exist "0" and no
        // role fields.
        String flag = "0";
        hashMap.put("from_cache", fromCache ? "1" : flag);
        hashMap.put("success", success ? "1" : flag);
        hashMap.put("code", String.valueOf(code));
        hashMap.put("msg", msg);
        if (success) {
            if (agentRole != null) {
                flag = "1";
            }
            hashMap.put("role_exist", flag);
        }
        putRoleInfo(hashMap, agentRole);
        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_virtual", 19999, "novel_role_info_req_finish", "", "", "", hashMap);
    }
}
