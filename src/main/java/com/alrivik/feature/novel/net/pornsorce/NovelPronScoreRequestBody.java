/*
 * Request body for the score lookup, serialised by fastjson. It carries the book's id, name,
 * author and image URL. It also sends a fixed "featch" list naming the single requested field,
 * "pornScore".
 */
package com.alrivik.feature.novel.net.pornsorce;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NovelPronScoreRequestBody {
    private String author;
    private String bookName;
    /**
     * Serialised under the key "featch". Each instance fills it with "pornScore" in an initialiser
     * block, and it has no setter.
     */
    @JSONField(name="featch")
    private final List<String> FEATCH = new ArrayList<String>() {
        {
            this.add("pornScore");
        }
    };
    private String imgUrl;
    private String webBookId;

    public NovelPronScoreRequestBody() {
    }

    /**
     * The arguments run webBookId, bookName, author, imgUrl, which is not the order the fields are
     * declared in, so callers must match this order.
     */
    public NovelPronScoreRequestBody(String webBookId, String bookName, String author, String imgUrl) {
        this.webBookId = webBookId;
        this.bookName = bookName;
        this.author = author;
        this.imgUrl = imgUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getBookName() {
        return bookName;
    }

    /**
     * Returns the field itself, so anything added to the list is sent with the request.
     */
    public List<String> getFeatch() {
        return FEATCH;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWebBookId() {
        return webBookId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookName(String bookname) {
        this.bookName = bookname;
    }

    public void setImgUrl(String imgurl) {
        this.imgUrl = imgurl;
    }

    public void setWebBookId(String webbookid) {
        this.webBookId = webbookid;
    }
}
