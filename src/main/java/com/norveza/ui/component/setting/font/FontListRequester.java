/*
 * Creating an instance registers FontListParser for the ReadFontList key, so responses requested
 * with fontListKey come back parsed as FontListData.
 */
package com.norveza.ui.component.setting.font;

import app.operation.Action2;
import operation2.OperationRegistry;

/**
 * 请求字体列表
 */
public class FontListRequester {

    /**
     * 获取字体的请求key
     */
    public final Action2<FontListData> fontListKey = new Action2<>("ReadFontList");

    public FontListRequester() {
        // 注册解析器
        OperationRegistry.INSTANCE.registerParser(fontListKey, new FontListParser());
    }
}
