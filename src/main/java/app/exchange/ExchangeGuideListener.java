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
import novel.copyright.NovelSourceTips;

public class ExchangeGuideListener implements CopyrightSourceCallback {
    /**
     * When InstrumentAPI.support accepts this hook for a method's key, that method dispatches to
     * it and returns without running its own logic.
     */
    private static transient ISurgeon $surgeonFlag;
    final CopyrightBookInfo bookInfo;
    final QuavaNex quavaNex;
    final ShelfItem shelfItem;

    ExchangeGuideListener(ShelfItem shelfItem, QuavaNex quavaNex, CopyrightBookInfo copyrightBookInfo) {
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
        // Bind source and the catalog URL fallback come from the shelfItem argument, while author
        // and id come from this.shelfItem.
        hashMap.put("bind_source", shelfItem.getBindSource());
        QuavaNex quavaNex = this.quavaNex;
        // The catalog URL falls back to the shelf item's when quavaNex is null or its URL is
        // empty.
        String catalogUrl = quavaNex != null ? quavaNex.getCatalogUrl() : "";
        if (TextUtils.isEmpty(catalogUrl)) {
            catalogUrl = shelfItem.getCatalogUrl();
        }
        hashMap.put("catelog_url", catalogUrl);
        hashMap.put("book_name", this.bookInfo.bookName);
        hashMap.put("author_name", this.shelfItem.getAuthor());
        hashMap.put("book_id", this.shelfItem.getBookId());
        // The guide dialog's window text and the button texts it shows are read at click time.
        hashMap.put("wnd_text", BookShelfActions.getGuideDialog().getSourceText());
        // getGuideDialog() is dereferenced above with no check, so BookShelfActions must still
        // return a guide dialog when the click arrives.
        hashMap.put("button_text", NovelSourceTips.getCancelButton());
        StatAgent.track(StatEvent.ofWithArg("Page_kknovel_shelf", "exchange_guide_wnd_ignore_clk", StrUtil.stringOf("Page_kknovel_shelf"), ""), hashMap);
        // Nothing on the shelf item changes on this path, unlike the exchange window's
        // other-source choice, which can clear auto-switch.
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
        hashMap.put("wnd_text", BookShelfActions.getGuideDialog().getSourceText());
        // The confirm label takes the place of the cancel label used by the ignore path, and
        // banquan_book_id is added too.
        hashMap.put("button_text", NovelSourceTips.getConfirmButton());
        hashMap.put("banquan_book_id", copyrightBookInfo.bookId);
        StatAgent.track(StatEvent.ofWithArg("Page_kknovel_shelf", "exchange_guide_wnd_try_clk", StrUtil.stringOf("Page_kknovel_shelf"), ""), hashMap);
        ShelfItem shelfItem = this.shelfItem;
        // Unlike the exchange window, the flag is set and the item saved on every try, even when
        // auto-switch is already on.
        shelfItem.setAutoSwitchSource(true);
        shelfItem.setLastOptTime(System.currentTimeMillis());
        shelfItem.setShelfPosition(System.currentTimeMillis());
        shelfItem.setSyncStatus(0);
        shelfItem.setOptStatus(2);
        // The tag change_source_remind marks this path apart from the two exchange-window tags.
        ShelfPositionRecorder.record("change_source_remind", shelfItem.getTitle(), shelfItem.getShelfPosition());
        AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
        builder.setFrom("change_source");
        new AddShelfUseCase(builder).addItem(shelfItem);
        new ShelfReaderOpener().openCopyrightSource(copyrightBookInfo, copyrightChapterInfo);
    }
}
