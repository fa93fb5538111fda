package com.uc.application.novel.netservice.services;

import com.uc.application.novel.netcore.annotations.Param;
import com.uc.application.novel.netcore.annotations.Request;
import com.uc.application.novel.netcore.annotations.RequestUrl;
import com.uc.application.novel.netcore.annotations.ResponseBody;
import com.uc.application.novel.netcore.core.RequestType;
import com.uc.application.novel.netservice.model.QuavaNexDetailResponse;

/** The book API, called through ServiceProxyFactory; calls block. */
public interface QuavaNexService {
    /** A book's detail by its id at the content source. */
    @Request(value = RequestType.GET, sync = true)
    @RequestUrl(key = "novel_book_detail")
    @ResponseBody
    QuavaNexDetailResponse requestBookDetailInfoFromSBID(@Param("source_book_id") String sourceBookId);
}
