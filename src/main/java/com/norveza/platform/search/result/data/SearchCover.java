package com.norveza.platform.search.result.data;

import androidx.annotation.Keep;

/**
 * 封面样式的搜索书籍模块，数据与 {@link SearchBook} 相同
 */
@Keep
public class SearchCover extends SearchBook {
}
