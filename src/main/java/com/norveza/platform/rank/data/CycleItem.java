package com.norveza.platform.rank.data;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;

import java.util.List;

/**
 * One period of a rank (e.g. this week, last week): its name, its own description and books, and
 * whether it is the selected period. An empty description falls back to the rank's.
 */
@Keep
public class CycleItem {
    private String name;
    private String desc;
    private List<Books> bookList;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Books> getBookList() {
        return bookList;
    }

    public void setBookList(List<Books> bookList) {
        this.bookList = bookList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
