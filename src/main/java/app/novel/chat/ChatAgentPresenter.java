/*
 * Decides whether the reader shows an AI chat agent for the open book, then loads and attaches
 * that agent's role. initAgentRole checks a comma-separated CMS switch against the reader mode,
 * then a cooldown after the user closed the entry, a one-shot init flag and the book info. It then
 * takes the role from a static per-book cache or fetches it through AgentRoleApi. A found role is
 * passed to AgentRoleReporter and posted through ThreadManager to attachAgentRole, which sets it
 * on the host window. The cache and the retry-failed set are static, so every presenter shares
 * them by a key of book name, author and book type.
 */
package app.novel.chat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import agent.request.AgentRequestParams;

import agent.role.AgentRole;
import agent.role.AgentRoleHolder;

import app.reader.report.ReaderEventReporter;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import cms.CmsConfig;

import fv2.KeyValueStore;

import quark.novel.util.NovelLogger;

import reader.business.ReaderBusinessController;

public class ChatAgentPresenter {

    public static final int DEFAULT_STATE = 0;

    private Context mContext;

    private ReaderBusinessController mReaderBusinessController;

    /**
     * Set once a lookup starts; later calls on this presenter return early, even if that lookup
     * failed or found no role.
     */
    private volatile boolean init = false;

    /**
     * Book keys whose fetch returned no role. It is filled and checked only when
     * cms_retry_when_agent_role_empty is false.
     */
    private static final Set<String> RETRY_FAILED_KEYS = new CopyOnWriteArraySet<>();

    /**
     * Roles by book key, kept for the process lifetime; only non-null roles from a successful
     * fetch are stored.
     */
    private static final Map<String, AgentRole> ROLE_CACHED = new ConcurrentHashMap<>();

    public ChatAgentPresenter(Context context, ReaderBusinessController readerBusinessController) {
        this.mReaderBusinessController = readerBusinessController;
        this.mContext = context;
    }

    public void initAgentRole() {
        // For example, the value "bookstore,web" enables the entry for free novels and for cover
        // mode only.
        final String entryConfig = CmsConfig.getString("cms_reader_ai_chat_float_switch", "");
        if (!TextUtils.isEmpty(entryConfig)) {
            final String[] entryConfigs = entryConfig.split(",");
            if (entryConfigs != null) {
                for (String cfg : entryConfigs) {
                    // Each token enables one reader mode. Only the first token that matches the
                    // current mode goes on, because both the cooldown path and the request path
                    // break out of the loop.
                    if ((mReaderBusinessController.isFreeNovel() && "bookstore".equals(cfg))
                            || (mReaderBusinessController.isCoverMode() && "web".equals(cfg))
                            || (mReaderBusinessController.isShortNovel() && "local".equals(cfg))
                            || (mReaderBusinessController.isWebNovelMode() && "clouddrive".equals(cfg))) {

                        long closeTime = KeyValueStore.getLong("sp_novel_chat_agent_entry_close_time", 0L);
                        // The default is 14 days: 14 × 24 × 3600 × 1000 = 1,209,600,000 ms. The
                        // 24L makes the product a long, so longer intervals do not overflow int.
                        long cfgCloseInterval = CmsConfig.getInt("cms_chat_agent_entry_close_interval", 14) * 24L * 3600 * 1000L;

                        // While the last close is within the interval, no entry is shown. The
                        // default closeTime of 0 means the entry was never closed, so the elapsed
                        // time is always larger than the interval.
                        if (System.currentTimeMillis() - closeTime <= cfgCloseInterval) {
                            break;
                        }


                        if (init) {
                            return;
                        }
                        ReadBookInfo readBookInfo = mReaderBusinessController.getReadBookInfo();
                        if (readBookInfo == null) {
                            return;
                        }
                        String bookName = readBookInfo.getBookName();
                        if (TextUtils.isEmpty(bookName)) {
                            return;
                        }
                        // Set before the cache or network lookup, so a failed or empty fetch does
                        // not let this presenter try again.
                        init = true;

                         ReadBookInfo readBookInfo1 = mReaderBusinessController.getReadBookInfo();
                         String bookInfoKey = "";
                         if (readBookInfo1 != null) {
                             // For example "Book_Author_bookstore". A null author shows as "null"
                             // in the key, and the key stays empty if the second read returns no
                             // book info.
                             bookInfoKey = readBookInfo1.getBookName() + "_" + readBookInfo1.getAuthor() + "_" + getBookType();
                         }
                         // With the default true, the failed set is ignored and every new
                         // presenter fetches again for a book that had no role.
                         if (!CmsConfig.getBoolean("cms_retry_when_agent_role_empty", true)) {
                             if (RETRY_FAILED_KEYS.contains(bookInfoKey)) {
                                 return;
                             }
                         }

                        String bookName1 = readBookInfo.getBookName();
                        String author = readBookInfo.getAuthor();
                        String bookType = getBookType();

                        HashMap<String, String> stringStringHashMap = new HashMap<>();
                        stringStringHashMap.put("book_name", bookName1);
                        stringStringHashMap.put("author", author);
                        stringStringHashMap.put("book_type", bookType);
                        // The start event is tracked before the cache check, so it fires on both
                        // the cache path and the network path.
                        NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_virtual", 19999, "novel_role_info_req_start", "", "", "", stringStringHashMap);

                        AgentRole agentRole = ROLE_CACHED.get(bookInfoKey);

                        // On a cache hit the role is reported and attached without any network
                        // call, and the finish stat passes true as its last argument, where the
                        // network path passes false.
                        if (agentRole != null) {
                            NovelLogger.log("ChatAgentPresenter", "initAgentRole -> getAgentRole from cache, bookInfoKey: " + bookInfoKey);

                            AgentRoleReporter.getInstance().reportAgentRole(agentRole);

                            ThreadManager.post(() -> attachAgentRole(this, agentRole));

                             AgentRequestParams.Builder builder = new AgentRequestParams.Builder();
                             builder.setChannel("reader");
                             builder.setBookName(readBookInfo.getBookName());
                             builder.setAuthor(readBookInfo.getAuthor());
                             builder.setBookType(getBookType());
                             ReaderEventReporter.statRoleInfoRequestFinish(builder.build(), agentRole, true, 2000000, "success", true);

                            return;
                        }

                         // Only the free-novel mode sends a bid, taken from the book's source id;
                         // the other modes send none.
                         AgentRequestParams.Builder builder = new AgentRequestParams.Builder();
                         builder.setChannel("reader");
                         builder.setBookName(readBookInfo.getBookName());
                         builder.setAuthor(readBookInfo.getAuthor());
                         builder.setBookType(getBookType());
                         if (mReaderBusinessController.isFreeNovel()) {
                             if (mReaderBusinessController.getBook() != null) {
                                 builder.setBid(mReaderBusinessController.getBook().getSourceBookId());
                             }
                         }
                         // Asks for one role; AgentRoleApi uses only the first role in any case.
                         builder.setSize(1);
                         final AgentRequestParams params = builder.build();


                        NovelLogger.log("ChatAgentPresenter", "initAgentRole -> getAgentRole from network, requestParams: " + params + " bookInfoKey: " + bookInfoKey);
                        // bookInfoKey is reassigned above, so it is not effectively final; the
                        // anonymous callback needs this final copy to capture it.
                        String actualBookInfoKey = bookInfoKey;
                        AgentRoleApi.getInstance().fetchAgentRole(params, new AgentRoleApi.AgentRoleCallback() {
                            @Override
                            public void onSuccess(@Nullable AgentRoleHolder genericInfo) {
                                AgentRole role = genericInfo != null ? genericInfo.getRole() : null;
                                NovelLogger.log("ChatAgentPresenter", "initAgentRole -> get AgentRole info success,  agentRole: " + role);

                                if (role != null) {

                                    // Cached only when non-null, so the next presenter for the
                                    // same book skips the network.
                                    ROLE_CACHED.put(actualBookInfoKey, role);

                                     AgentRoleReporter.getInstance().reportAgentRole(role);

                                    ThreadManager.post(() -> attachAgentRole(ChatAgentPresenter.this, role));
                                } else {
                                    // An empty result is remembered only when retry is disabled;
                                    // otherwise a later presenter fetches again.
                                    if (!CmsConfig.getBoolean("cms_retry_when_agent_role_empty", true)) {
                                        RETRY_FAILED_KEYS.add(actualBookInfoKey);
                                    }
                                }
                                // The finish stat reports success even when no role was found, and
                                // the role argument is then null.
                                ReaderEventReporter.statRoleInfoRequestFinish(params, role, true, 2000000, "success", false);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                NovelLogger.log("ChatAgentPresenter", "initAgentRole -> getAgentRole fail, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                                // A failure is neither cached nor added to the failed set, so a
                                // new presenter for the same book will try again.
                                ReaderEventReporter.statRoleInfoRequestFinish(params, null, false, errorCode, errorMsg, false);
                            }
                        });
                        // Stops the loop after the first matching token, so a call sends at most
                        // one request.
                        break;
                    }
                }
            }
        }
    }

    /**
     * The checks run in a fixed order of free, cover, short and web novel. If a controller is in
     * both free and cover mode, the result is "bookstore"; if no mode is set, the result is "".
     */
    private String getBookType() {
        if (mReaderBusinessController.isFreeNovel()) {
            return "bookstore";
        } else if (mReaderBusinessController.isCoverMode()) {
            return "web";
        } else if (mReaderBusinessController.isShortNovel()) {
            return "local";
        } else if (mReaderBusinessController.isWebNovelMode()) {
            return "clouddrive";
        }
        return "";
    }

    /**
     * The controller's host must be a DalmeRiaBusinessWindow, or the cast throws.
     */
    public static void attachAgentRole(ChatAgentPresenter presenter, AgentRole role) {
        DalmeRiaBusinessWindow window = (DalmeRiaBusinessWindow) presenter.mReaderBusinessController.getHost();
        window.setAgentRole(role);
    }
}
