/*
 * Data holder for a list of id pairs, each MultiIdBean pairing a bookId with a fastfishId; both
 * classes carry @Keep.
 */
package com.uc.application.novel.readerbusiness.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MultiIdBeanResult {
    private List<MultiIdBean> ids;

    public List<MultiIdBean> getIds() {
        return ids;
    }

    public void setIds(List<MultiIdBean> ids) {
        this.ids = ids;
    }

    /**
     * An inner class, not a static one, so creating one in Java needs an enclosing
     * MultiIdBeanResult instance.
     */
    @Keep
    public class MultiIdBean {
        private String bookId;
        private String fastfishId;

        public String getBookId() {
            return bookId;
        }

        public String getFastfishId() {
            return fastfishId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setFastfishId(String fastfishId) {
            this.fastfishId = fastfishId;
        }
    }
}
