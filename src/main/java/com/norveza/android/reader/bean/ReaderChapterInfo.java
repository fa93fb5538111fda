/*
 * Reader chapter record that links a chapter to an SDK ReadPageInfo and derives its ids from the
 * index.
 */
package com.norveza.android.reader.bean;

import com.bravadex.android.readsdk.bean.ReadPageInfo;

public class ReaderChapterInfo extends ChapterInfo
{

    private ReadPageInfo sdkChapter;

    public ReaderChapterInfo() {
    }

    @Override
    public void setChapterIndex(int i) {
        // Example: index 4 sets cid to "4" and oid to 5.
        super.setChapterIndex(i);
        setCid(Integer.toString(i));
        setOid(i + 1);
    }

    public ReadPageInfo getSdkChapter() {
        return sdkChapter;
    }

    public void setSdkChapter(ReadPageInfo readpageinfo) {
        sdkChapter = readpageinfo;
    }

    @Override
    public boolean isNeedBuy() {
        // The need to buy comes only from the SDK page. Without a page it is false, and the
        // inherited pay mode and state are ignored.
        return sdkChapter != null && sdkChapter.isNeedBuy();
    }
}
