/*
 * Payload for cover lookup requests and replies. The shown code puts one WebBook per request,
 * carrying the book name and, as clientAuthor, the local author. The callbacks read imgUrl from
 * each reply, and AddShelfCoverCallback also reads bookName and clientAuthor to match results to
 * the shelf item.
 */
package com.uc.application.novel.cloudsync;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WebBookCoverRequestBody {

    /**
     * Books sent or returned; ShelfCoverSyncTask checks this list for emptiness before sending.
     */
    private List<WebBook> books;

    public List<WebBook> getBooks() {
        return books;
    }

    public void setBooks(List<WebBook> books) {
        this.books = books;
    }

    @Keep
    public static class WebBook {

        private String bookName;
        private String author;
        /**
         * Author as given by the client; AddShelfCoverCallback compares it with the shelf item's
         * author.
         */
        private String clientAuthor;
        /**
         * Cover image address read from each reply; it is null until a reply supplies it.
         */
        private String imgUrl;

        public String getAuthor() {
            return author;
        }

        public String getBookName() {
            return bookName;
        }

        public String getClientAuthor() {
            return clientAuthor;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setClientAuthor(String clientAuthor) {
            this.clientAuthor = clientAuthor;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
