package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_search_page_ai_scholarship_config" of the scholarship search: the function
 * switch, the library ranges with their libraries and the publication-duration options.
 */
@Keep
public class AiScholarshipData extends BaseCMSBizData {

    /** "true" or "1" turns the function on; absent means on. */
    public String funcSwitch;

    public String subtitle;

    public List<RangeList> rangeList;

    public List<ListData> durationList;

    /** One selectable option (a library, a range or a duration). */
    @Keep
    public static class ListData {
        public String id;
        public String title;
        public String subtitle;
        /** Id of the range the option belongs to ("all" for the all-option). */
        public String parentId;
        public boolean selected;
        public boolean disable;
    }

    /** A range of libraries (such as the Chinese or the English ones); itself an option too. */
    @Keep
    public static class RangeList extends ListData {
        public List<ListData> libraryList;
    }
}
