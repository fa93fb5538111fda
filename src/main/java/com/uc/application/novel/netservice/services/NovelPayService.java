package com.uc.application.novel.netservice.services;

import com.uc.application.novel.netcore.annotations.Param;
import com.uc.application.novel.netcore.annotations.Request;
import com.uc.application.novel.netcore.annotations.RequestUrl;
import com.uc.application.novel.netcore.annotations.ResponseBody;
import com.uc.application.novel.netcore.core.RequestType;
import com.uc.application.novel.netservice.model.BookBeanProductResponse;
import com.uc.application.novel.netservice.model.NovelBuyChapterInfo;
import com.uc.application.novel.netservice.model.NovelBuyResponse;

/**
 * The novel pay API, called through ServiceProxyFactory: bean packs, batch options, and buying a
 * chapter, some chapters or the whole book. Calls block; the URLs come from the URL builder by
 * key.
 */
public interface NovelPayService {
    /** The bean packs for a book; needPay is the shortfall in beans ("" when unknown). */
    @Request(value = RequestType.GET, sync = true)
    @RequestUrl(key = "novel_pay_bean_products")
    @ResponseBody
    BookBeanProductResponse requestBookBeanProducts(@Param("book_id") String bookId,
                                                    @Param("need_pay") String needPay,
                                                    @Param("scene") String scene);

    /** The batch options after a chapter. */
    @Request(value = RequestType.GET, sync = true)
    @RequestUrl(key = "novel_pay_chapter_info")
    @ResponseBody
    NovelBuyChapterInfo requestNovelBuyChapterInfo(@Param("book_id") String bookId,
                                                   @Param("cid") String cid,
                                                   @Param("scene") String scene);

    @Request(value = RequestType.POST, sync = true)
    @RequestUrl(key = "novel_pay_buy_chapter")
    @ResponseBody
    NovelBuyResponse buyNovelSingleChapter(@Param(value = "book_id", post = true) String bookId,
                                           @Param(value = "cid", post = true) String cid,
                                           @Param(value = "price", post = true) float price);

    /** Buys count chapters from cid on. */
    @Request(value = RequestType.POST, sync = true)
    @RequestUrl(key = "novel_pay_buy_chapters")
    @ResponseBody
    NovelBuyResponse buyNovelMultiChapter(@Param(value = "book_id", post = true) String bookId,
                                          @Param(value = "cid", post = true) String cid,
                                          @Param(value = "count", post = true) int count,
                                          @Param(value = "price", post = true) float price);

    /** Buys the whole book that chapter cid belongs to. */
    @Request(value = RequestType.POST, sync = true)
    @RequestUrl(key = "novel_pay_buy_book")
    @ResponseBody
    NovelBuyResponse buyNovelFullBook(@Param(value = "cid", post = true) String cid,
                                      @Param(value = "price", post = true) float price);
}
