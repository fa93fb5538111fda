package com.norveza.platform.search.result.data;

import androidx.annotation.Keep;

/**
 * 搜索结果中的分隔行，不带数据
 */
@Keep
public class SearchDivider {
}
