/*
 * Looks up video cards for the book open in the reader and delivers them, or null, to a
 * ResultCallback on the main thread through ReaderOpenTask. A lookup happens only for a free novel
 * while the VIP service reports it is in the foreground, and only when the book has a name and a
 * source book id. Results are memoized per source book id in two static collections shared by all
 * instances. Found cards are reused, and ids that returned no cards get null at once without
 * another request.
 */
package novel.bookinfo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import agent.request.AgentRequestParams;
import agent.role.AgentRoleHolder;

import app.novel.chat.AgentRoleApi;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import reader.business.ReaderBusinessController;

import videolist.VideoCardContainer;

import weakref.CollectionUtils;

public class BookSourceResolver
{
    /**
     * Ids whose request succeeded with no cards; this class never removes them, so they are not
     * requested again.
     */
    private static final Set<String> missingBookIds;
    /**
     * Cards keyed by source book id, stored only when the item list is non-empty.
     */
    private static final Map<String, VideoCardContainer> cachedSources;
    private Context context;
    private ReaderBusinessController readerEnv;
    
    public BookSourceResolver(final Context context, final ReaderBusinessController readerEnv) {
        this.readerEnv = readerEnv;
        this.context = context;
    }
    
    /**
     * Static bridge the anonymous request callback uses to post a result.
     */
    static void dispatchResult(final BookSourceResolver bookSourceResolver, final ResultCallback resultCallback, final VideoCardContainer videoCardContainer) {
        bookSourceResolver.postResult(resultCallback, videoCardContainer);
    }
    
    static Map getCachedSources() {
        return BookSourceResolver.cachedSources;
    }
    
    static Set getMissingBookIds() {
        return BookSourceResolver.missingBookIds;
    }
    
    /**
     * Every result, including null, reaches the callback on the main thread.
     */
    private void postResult(final ResultCallback resultCallback, final VideoCardContainer videoCardContainer) {
        ThreadManager.postToMain(new ReaderOpenTask(resultCallback, videoCardContainer));
    }
    
    /**
     * Each branch either posts a result directly or hands off to fetchAgentRole, whose onFailure
     * and onSuccess each post one result.
     */
    public void load(final ResultCallback resultCallback) {
        final ReaderBusinessController readerEnv = this.readerEnv;
        if (readerEnv.isFreeNovel() && NovelSDKEngine.getInstance().getVipService().isInForeground()) {
            final ReadBookInfo readBookInfo = readerEnv.getReadBookInfo();
            if (readBookInfo == null) {
                this.postResult(resultCallback, null);
                return;
            }
            String sourceBookId;
            // Without a book, sourceBookId stays null, which fails the check below and posts null.
            if (readerEnv.isFreeNovel() && readerEnv.getBook() != null) {
                sourceBookId = readerEnv.getBook().getSourceBookId();
            }
            else {
                sourceBookId = null;
            }
            if (!TextUtils.isEmpty(readBookInfo.getBookName()) && !TextUtils.isEmpty(sourceBookId)) {
                // Reads the same source book id again from the book; the lambda-free callback
                // below captures this copy.
                final String bookId = this.readerEnv.getBook().getSourceBookId();
                // Negative cache hit: this id is already known to have no cards.
                if (BookSourceResolver.missingBookIds.contains(bookId)) {
                    this.postResult(resultCallback, null);
                    return;
                }
                final VideoCardContainer videoCardContainer = BookSourceResolver.cachedSources.get(bookId);
                if (videoCardContainer != null) {
                    this.postResult(resultCallback, videoCardContainer);
                    return;
                }
                // Asks the reader channel for a size of 2 with the VIDEO extra, identifying the
                // book by name, author and source id.
                final AgentRequestParams.Builder builder = new AgentRequestParams.Builder();
                builder.setChannel("reader");
                builder.setBookName(readBookInfo.getBookName());
                builder.setAuthor(readBookInfo.getAuthor());
                builder.setBookType("bookstore");
                builder.setBid(sourceBookId);
                builder.setSize(2);
                final ArrayList<String> extras = new ArrayList<>();
                extras.add("VIDEO");
                builder.setExtras(extras);
                AgentRoleApi.getInstance().fetchAgentRole(builder.build(), new AgentRoleApi.AgentRoleCallback() {
                    @Override
                    public void onFailure(final int n, final String s) {
                        // A failure posts null but does not record the id as missing, so a later
                        // load retries.
                        BookSourceResolver.dispatchResult(BookSourceResolver.this, resultCallback, null);
                    }
                    
                    @Override
                    public void onSuccess(@Nullable final AgentRoleHolder agentRoleHolder) {
                        VideoCardContainer model;
                        if (agentRoleHolder != null) {
                            model = agentRoleHolder.getModel();
                        }
                        else {
                            model = null;
                        }
                        final BookSourceResolver resolver = BookSourceResolver.this;
                        final String id = bookId;
                        // A null holder, a null model or an empty item list all count as no cards.
                        if (model != null && !CollectionUtils.isEmpty(model.getItems())) {
                            BookSourceResolver.getCachedSources().put(id, model);
                            BookSourceResolver.dispatchResult(resolver, resultCallback, model);
                        }
                        else {
                            BookSourceResolver.getMissingBookIds().add(id);
                            BookSourceResolver.dispatchResult(resolver, resultCallback, null);
                        }
                    }
                });
                return;
            }
            // A missing book name or source book id gives a null result.
            this.postResult(resultCallback, null);
            return;
        }
        else {
            // A novel that is not free, or a VIP service not in the foreground, gives a null
            // result.
            this.postResult(resultCallback, null);
        }
    }
    
    static {
        missingBookIds = new CopyOnWriteArraySet();
        cachedSources = new ConcurrentHashMap<String, VideoCardContainer>();
    }
    
    /**
     * Marker type with no methods; ReaderOpenTask casts it to ReaderWindowCallback, so callers
     * must pass that type.
     */
    public interface ResultCallback
    {
    }
}
