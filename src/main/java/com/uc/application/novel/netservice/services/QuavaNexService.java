package com.uc.application.novel.netservice.services;

import com.uc.application.novel.netcore.annotations.Param;
import com.uc.application.novel.netcore.annotations.Request;
import com.uc.application.novel.netcore.annotations.RequestUrl;
import com.uc.application.novel.netcore.annotations.ResponseBody;
import com.uc.application.novel.netcore.core.RequestType;
import com.uc.application.novel.netservice.model.BookChapterMatchResponse;
import com.uc.application.novel.netservice.model.QuavaNexDetailResponse;

/** The book API, called through ServiceProxyFactory; calls block. */
public interface QuavaNexService {
    /** A book's detail by its id at the content source. */
    @Request(value = RequestType.GET, sync = true)
    @RequestUrl(key = "novel_book_detail")
    @ResponseBody
    QuavaNexDetailResponse requestBookDetailInfoFromSBID(@Param("source_book_id") String sourceBookId);

    /**
     * The chapter of a copyright book that matches a chapter of the shelf book it stands for, and
     * the copyright book's last chapter.
     */
    @Request(value = RequestType.GET, sync = true)
    @RequestUrl(key = "novel_book_chapter_match")
    @ResponseBody
    BookChapterMatchResponse requestChapterMatch(@Param("book_id") String bookId,
                                                 @Param("source_book_id") String sourceBookId,
                                                 @Param("chapter_id") String chapterId,
                                                 @Param("chapter_name") String chapterName);
}
