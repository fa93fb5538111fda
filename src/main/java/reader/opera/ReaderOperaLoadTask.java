/*
 * Builds the set of slot requests for one open book and runs them as a single asynchronous batch,
 * with the result reposted through ThreadHopCallback and CallbackResultTask before it reaches
 * callback. Book type decides the set: type 4 gets the four ad and chargeable-chapter slots with
 * its source book id, types 3, 4 and 6 get the VIP and insert-ad slots, and every type gets
 * text-link and toolbar. The quit-recommend slot is added only for shelved books whose render
 * params match.
 */
package reader.opera;

import app.operation.Action2;
import app.operation.ResultListener;

import android.text.TextUtils;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.n_2;
import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.readerbusiness.opera.textlink.ReaderFooterTextLinkInfo;

import java.util.ArrayList;

import operation2.OperationRegistry;
import reader.business.ReaderBusinessController;

public final class ReaderOperaLoadTask implements Runnable {
    public final OperaSlots owner;
    public final QuavaNex book;
    public final ReaderBusinessController session;
    public final ResultListener callback;

    public ReaderOperaLoadTask(OperaSlots owner, QuavaNex book, ReaderBusinessController session, ResultListener callback) {
        this.owner = owner;
        this.book = book;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ArrayList list = new ArrayList<>();
        QuavaNex book = this.book;
        int type = book.getType();
        String sourceBookId = book.getSourceBookId();
        // Type 4 puts sourceBookId on these four even when it is empty, unlike the text-link and
        // quit requests.
        if (type == 4) {
            Request request = new Request(OperaSlots.bottomAdSlot, true);
            request.putParam("bookId", sourceBookId);
            list.add(request);
            Request request2 = new Request(OperaSlots.middleAdSlot, true);
            request2.putParam("bookId", sourceBookId);
            list.add(request2);
            Request request4 = new Request(OperaSlots.tipsSlot, true);
            request4.putParam("bookId", sourceBookId);
            list.add(request4);
            Request request6 = new Request(OperaSlots.dialogSlot, true);
            request6.putParam("bookId", sourceBookId);
            list.add(request6);
        }
        // E.g. type 4 gives 4 + 2 + text link + toolbar = 8 requests, type 3 gives 4 and type 1
        // gives 2, each plus one when the quit slot applies.
        if (type == 4 || type == 3 || type == 6) {
            list.add(new Request(OperaSlots.vipEntrySlot, true));
            list.add(new Request(OperaSlots.insertAdSlot, true));
        }
        Action2<ReaderFooterTextLinkInfo> action2 = OperaSlots.textLinkSlot;
        if (type == 4) {
            Request request = new Request(action2, true);
            if (!TextUtils.isEmpty(sourceBookId)) {
                request.putParam("bookId", sourceBookId);
            }
            list.add(request);
        } else {
            // Non-type-4 books send the text-link request with no bookId, since the check on the
            // empty literal never passes.
            Request request = new Request(action2, true);
            if (!TextUtils.isEmpty("")) {
                request.putParam("bookId", "");
            }
            list.add(request);
        }
        Request request = new Request(OperaSlots.toolBarSlot, true);
        if (type == 4) {
            request.putParam("bookId", sourceBookId);
        }
        list.add(request);
        // session.getReader() is dereferenced unchecked here, so it must be non-null for shelved
        // books; r may be null, and the quit slot needs renderParams.L() to be 1.
        if (BookShelfManager.getInstance().containsBook(book.getUserId(), book.getBookId(), 0)) {
            Reader r = session.getReader().getReader();
            if (r != null) {
                n_2 renderParams = r.getRenderParams();
                if (r.getRenderParams() != null && renderParams.L() == 1) {
                    Request request1 = new Request(OperaSlots.quitRecommendSlot, true);
                    if (!TextUtils.isEmpty(sourceBookId)) {
                        request1.putParam("bookId", sourceBookId);
                    }
                    list.add(request1);
                }
            }
        }
        // Parsers for these slots are registered by OperaSlots.getInstance; ThreadHopCallback
        // reposts the FlowResult to ThreadManager.THREAD_UI, where a null callback is ignored.
        OperationRegistry.INSTANCE.createBatchWorkFlow(list).async(new ThreadHopCallback(this.callback));
    }
}
