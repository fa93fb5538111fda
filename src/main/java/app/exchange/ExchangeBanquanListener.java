package app.exchange;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.ShelfPositionRecorder;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.netservice.model.CopyrightChapterInfo;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.novel.shelf.ShelfReaderOpener;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import novel.copyright.CopyrightSourceCallback;

public class ExchangeBanquanListener implements CopyrightSourceCallback {
    /**
     * When InstrumentAPI.support accepts this static hook for a method's key, that method
     * dispatches to it with this and its arguments and returns without running its own logic.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * All three are set once in the constructor; bookInfo and shelfItem are dereferenced with no
     * null check, so both must be non-null, while quavaNex may be null.
     */
    final CopyrightBookInfo bookInfo;
    final QuavaNex quavaNex;
    final ShelfItem shelfItem;

    ExchangeBanquanListener(ShelfItem shelfItem, QuavaNex quavaNex, CopyrightBookInfo copyrightBookInfo) {
        this.shelfItem = shelfItem;
        this.quavaNex = quavaNex;
        this.bookInfo = copyrightBookInfo;
    }

    @Override // novel.copyright.CopyrightSourceCallback
    public void onShelfItemChanged(ShelfItem shelfItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, shelfItem});
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("bind_source", this.shelfItem.getBindSource());
        QuavaNex quavaNex = this.quavaNex;
        // With quavaNex null the URL starts empty, so the fallback below runs; here it reads the
        // shelfItem argument, while onSourceChanged falls back to the field.
        String catalogUrl = quavaNex != null ? quavaNex.getCatalogUrl() : "";
        if (TextUtils.isEmpty(catalogUrl)) {
            catalogUrl = shelfItem.getCatalogUrl();
        }
        hashMap.put("catelog_url", catalogUrl);
        hashMap.put("book_name", this.bookInfo.bookName);
        hashMap.put("author_name", this.shelfItem.getAuthor());
        hashMap.put("book_id", this.shelfItem.getBookId());
        StatAgent.track(StatEvent.ofWithArg("Page_kknovel_shelf", "exchange_wnd_other_source_item_clk", StrUtil.stringOf("Page_kknovel_shelf"), ""), hashMap);
        ShelfItem shelfItem2 = this.shelfItem;
        // Only when auto-switch is on does this choice turn it off and save the item again; if it
        // is already off, the item is left unchanged.
        if (shelfItem2.isAutoSwitchSource()) {
            shelfItem2.setAutoSwitchSource(false);
            shelfItem2.setLastOptTime(System.currentTimeMillis());
            // Operation time and shelf position come from two separate currentTimeMillis calls, so
            // they can differ slightly.
            shelfItem2.setShelfPosition(System.currentTimeMillis());
            shelfItem2.setSyncStatus(0);
            shelfItem2.setOptStatus(2);
            // Reads the shelf position just set, so the recorded value is the new timestamp.
            ShelfPositionRecorder.record("change_source_read_web_book", shelfItem2.getTitle(), shelfItem2.getShelfPosition());
            AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
            builder.setFrom("change_source");
            new AddShelfUseCase(builder).addItem(shelfItem2);
        }
        // Opens the reader on the shelfItem argument, not on this.shelfItem, which is the one
        // saved above.
        new ShelfReaderOpener().openShelfItem(shelfItem);
    }

    @Override // novel.copyright.CopyrightSourceCallback
    public void onSourceChanged(CopyrightBookInfo copyrightBookInfo, CopyrightChapterInfo copyrightChapterInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, copyrightBookInfo, copyrightChapterInfo});
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("bind_source", this.shelfItem.getBindSource());
        QuavaNex quavaNex = this.quavaNex;
        String catalogUrl = quavaNex != null ? quavaNex.getCatalogUrl() : "";
        if (TextUtils.isEmpty(catalogUrl)) {
            catalogUrl = this.shelfItem.getCatalogUrl();
        }
        hashMap.put("catelog_url", catalogUrl);
        hashMap.put("book_name", this.bookInfo.bookName);
        hashMap.put("author_name", this.shelfItem.getAuthor());
        hashMap.put("book_id", this.shelfItem.getBookId());
        hashMap.put("banquan_book_id", copyrightBookInfo.bookId);
        StatAgent.track(StatEvent.ofWithArg("Page_kknovel_shelf", "exchange_wnd_banquan_clk", StrUtil.stringOf("Page_kknovel_shelf"), ""), hashMap);
        ShelfItem shelfItem = this.shelfItem;
        // This mirrors the other callback: only when auto-switch is off is it turned on and the
        // item saved; if it is already on, only the stat and the open happen.
        if (!shelfItem.isAutoSwitchSource()) {
            shelfItem.setAutoSwitchSource(true);
            shelfItem.setLastOptTime(System.currentTimeMillis());
            shelfItem.setShelfPosition(System.currentTimeMillis());
            shelfItem.setSyncStatus(0);
            shelfItem.setOptStatus(2);
            ShelfPositionRecorder.record("change_source_read_sq_book", shelfItem.getTitle(), shelfItem.getShelfPosition());
            AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
            builder.setFrom("change_source");
            new AddShelfUseCase(builder).addItem(shelfItem);
        }
        // The chapter argument is passed through as received, with no check.
        new ShelfReaderOpener().openCopyrightSource(copyrightBookInfo, copyrightChapterInfo);
    }
}
