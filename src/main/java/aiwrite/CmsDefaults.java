package aiwrite;

import com.alrivik.feature.searchpage.cms.SearchAiWriteCmsData;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI write panel's built-in lists, used while the CMS gives none. The tree names no built-in
 * categories or texts, so both lists are empty (a new list on every call, free to change).
 */
public final class CmsDefaults {

    private CmsDefaults() {
    }

    public static List<SearchAiWriteCmsData.AiWriteData> getDefaultCategoryList() {
        return new ArrayList<>();
    }

    public static List<SearchAiWriteCmsData.AiWriteData> getDefaultTextList() {
        return new ArrayList<>();
    }
}
