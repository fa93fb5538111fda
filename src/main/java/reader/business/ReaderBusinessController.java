/*
 * Central object for one reader session. It holds the open config, context and reader, maps action
 * names to ReaderAction handlers and answers queries about the current book and mode. Every
 * handler is registered in the constructor with this controller passed in, and is later run by
 * name through the dispatch methods. The host window and view model arrive later through setters,
 * so methods that reach through the host need setHost first. Type codes in the config decide the
 * web-novel, short, free and cover modes.
 */
package reader.business;

import android.content.Context;
import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.readerbusiness.action.BookShelfOpenAction;
import com.uc.application.novel.readerbusiness.action.BookShelfSingleTaskAction;
import com.uc.application.novel.readerbusiness.action.CloseFeedAdAction;
import com.uc.application.novel.readerbusiness.action.CloseReaderAction;
import com.uc.application.novel.readerbusiness.action.CopySelectionAction;
import com.uc.application.novel.readerbusiness.action.IllegalChapterReportAction;
import com.uc.application.novel.readerbusiness.action.LongPressCommentAction;
import com.uc.application.novel.readerbusiness.action.OpenBookInfoAction;
import com.uc.application.novel.readerbusiness.action.OpenMultiWindowAction;
import com.uc.application.novel.readerbusiness.action.PrivacyAddAction;
import com.uc.application.novel.readerbusiness.action.QuarkCommunityAction;
import com.uc.application.novel.readerbusiness.action.ReaderAction;
import com.uc.application.novel.readerbusiness.action.ReaderAsyncAction;
import com.uc.application.novel.readerbusiness.action.ReaderCloseAction;
import com.uc.application.novel.readerbusiness.action.ReaderMenuVipAction;
import com.uc.application.novel.readerbusiness.action.ReaderOpenAction;
import com.uc.application.novel.readerbusiness.action.ReaderStopAction;
import com.uc.application.novel.readerbusiness.action.ReportContentAction;
import com.uc.application.novel.readerbusiness.action.SearchSelectionAction;
import com.uc.application.novel.readerbusiness.action.ShieldUrlAction;
import com.uc.application.novel.readerbusiness.action.ShowExitDialogAction;
import com.uc.application.novel.readerbusiness.ad.extend.AdHotClickExtendView;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.application.novel.readerbusiness.vm.DalmeRiaViewModel;

import java.util.HashMap;

import melrolor.CacheRemainTask;

public class ReaderBusinessController {
    /**
     * Maps action names to handlers; registering a name again replaces the earlier handler, and
     * dispatch ignores names with no entry.
     */
    private final HashMap<String, ReaderAction> actions = new HashMap<>();
    private Context context;
    private OpenReaderConfig config;
    public boolean closing = false;
    private DalmeRia reader;
    private ReaderWindowHost host;
    private DalmeRiaViewModel viewModel;

    /**
     * Registers twenty named actions. At this point the host and view model are still null, and
     * they stay null until the setters run.
     */
    public ReaderBusinessController(Context context, DalmeRia reader, OpenReaderConfig config) {
        this.reader = reader;
        this.context = context;
        this.config = config;
        this.registerAction("report_book", new ReportContentAction(this));
        this.registerAction("exit_reader", new CloseReaderAction(this));
        this.registerAction("exit_web_novel_read_mode", new ReaderStopAction(this));
        this.registerAction("go_to_web_novel_home_page", new ReaderCloseAction(this));
        this.registerAction("go_to_original_web_novel_url", new ReaderOpenAction(this));
        this.registerAction("add_bookshelf", new ReaderAsyncAction(this));
        this.registerAction("goto_community", new QuarkCommunityAction(this));
        this.registerAction("open_vip", new ReaderMenuVipAction(this));
        this.registerAction("open_book_detail", new OpenBookInfoAction(this));
        this.registerAction("goto_bookshelf_single_task", new BookShelfSingleTaskAction(this));
        this.registerAction("goto_bookshelf", new BookShelfOpenAction(this));
        this.registerAction("copy_content", new CopySelectionAction(this));
        this.registerAction("search_content", new SearchSelectionAction(this));
        this.registerAction("report_book_content", new IllegalChapterReportAction(this));
        this.registerAction("close_feed_ad", new CloseFeedAdAction(this));
        this.registerAction("book_hide_dialog", new ShowExitDialogAction(this));
        this.registerAction("open_multi_window_page", new OpenMultiWindowAction(this));
        this.registerAction("change_web_novel_source", new ShieldUrlAction(this));
        this.registerAction("paragraph_comment_input", new LongPressCommentAction(this));
        this.registerAction("add_to_privacy_space", new PrivacyAddAction(this));
    }

    /**
     * Can also be called after construction, to add a handler for a new name or replace the one
     * for an existing name.
     */
    public final void registerAction(String name, ReaderAction action) {
        this.actions.put(name, action);
    }

    /**
     * Returns null while no host is set, instead of throwing.
     */
    public AdHotClickExtendView getAdHotClickExtendView() {
        ReaderWindowHost host = this.host;
        if (host != null) {
            return host.getAdHotClickExtendView();
        }
        return null;
    }

    public OpenReaderConfig getConfig() {
        return this.config;
    }

    public Context getContext() {
        return this.context;
    }

    public QuavaNex getBook() {
        // 备注：通过配置获取书籍
        QuavaNex books = null;
        // Lookup order: a null config gives null. A non-empty book id is looked up for the current
        // user first. If that finds nothing, or there is no id, the view model builds a book from
        // the config; without a view model the result is null.
        OpenReaderConfig cfg = this.config;
        if (cfg == null) {
            return null;
        }
        if (!TextUtils.isEmpty(cfg.getBookId())) {
            books = QuavaNexManager.getInstance().getBookForUser(cfg.getBookId());
        }
        if (books == null) {
            DalmeRiaViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                books = viewModel.buildQuavaNex(cfg);
            }
        }
        return books;
    }

    /**
     * Unlike getBook, this reads the config without a null check, so a null config throws.
     */
    public String getBookId() {
        return config.getBookId();
    }

    public DalmeRia getReader() {
        return this.reader;
    }

    public DalmeRiaViewModel getViewModel() {
        return this.viewModel;
    }

    public ReadBookInfo getReadBookInfo() {
        return this.reader.getBookInfo();
    }

    /**
     * Reads the loaded chapter count from the host's view model, not from this controller's
     * viewModel field, so a host must be set.
     */
    public int getChapterIndex() {
        return this.host.getViewModel().getLoadedChapterCount();
    }

    /**
     * Also goes through the host's view model, so it throws when no host is set.
     */
    public CacheRemainTask getReaderSettings() {
        return this.host.getViewModel().getReaderTask();
    }

    public ReaderWindowHost getHost() {
        return this.host;
    }

    /**
     * True only for config type 66; a null config gives false.
     */
    public boolean isWebNovelMode() {
        OpenReaderConfig cfg = this.config;
        return cfg != null && cfg.getType() == 66;
    }

    /**
     * True for types 3 or 6; unlike the other mode checks, this one has no null guard.
     */
    public boolean isShortNovel() {
        return this.config.getType() == 3 || this.config.getType() == 6;
    }

    /**
     * True for types 4, 23, 39 or 7; a null config gives false.
     */
    public boolean isFreeNovel() {
        OpenReaderConfig cfg = this.config;
        return cfg != null && (cfg.getType() == 4 || this.config.getType() == 23 || this.config.getType() == 39 || this.config.getType() == 7);
    }

    /**
     * True only for type 2.
     */
    public boolean isCoverMode() {
        OpenReaderConfig cfg = this.config;
        return cfg != null && cfg.getType() == 2;
    }

    // 分发动作
    public final void dispatchAction(String actionKey, Object param) {
        // Unknown keys are ignored without error, and the parameter reaches the handler unchanged.
        ReaderAction action = this.actions.get(actionKey);
        if (action != null) {
            action.execute(param);
        }
    }

    /**
     * In this async variant an unknown key means the callback is never invoked, so a caller
     * waiting on it would wait forever.
     */
    public final void dispatchActionWithCallback(String actionKey, Object param, ReaderAction.ResultCallback callback) {
        ReaderAction action = this.actions.get(actionKey);
        if (action != null) {
            action.executeAsync(param, callback);
        }
    }

    public void setViewModel(DalmeRiaViewModel model) {
        this.viewModel = model;
    }

    /**
     * Must be set before getChapterIndex or getReaderSettings is used.
     */
    public void setHost(ReaderWindowHost host) {
        this.host = host;
    }
}
