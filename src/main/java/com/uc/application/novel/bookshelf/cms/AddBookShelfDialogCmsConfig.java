/*
 * CMS business data that fastjson fills from the JSON fields "enable" and "times"; toString prints
 * both values.
 */
package com.uc.application.novel.bookshelf.cms;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class AddBookShelfDialogCmsConfig extends BaseCMSBizData {
    @JSONField(name = "enable")
    public boolean enable;

    @JSONField(name = "times")
    public int times;

    @NonNull
    @Override
    public String toString() {
        return "NovelNewGuideCmsData{" +
                "times ='" + times + '\'' +
                ", enable =" + enable +
                '}';
    }
}
