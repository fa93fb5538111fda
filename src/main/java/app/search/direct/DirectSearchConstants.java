package app.search.direct;

/**
 * 搜索直达常量类
 */
public final class DirectSearchConstants {

    /**
     * 全词匹配的搜索直达数据
     */
    public static final String CMS_FULL_MATCH_DIRECT_LINK = "cms_search_direct_link";


    /**
     * 模糊匹配的搜索直达数据
     */
    public static final String CMS_REGULAR_MATCH_DIRECT_LINK = "cms_search_keyword_alter_link";


}
