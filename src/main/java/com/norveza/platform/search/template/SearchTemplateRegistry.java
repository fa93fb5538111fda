/*
 * Registers the search page's templates in two parallel tables: getTemplates returns one new
 * instance of each template, and getTemplateClasses maps each template name to the class of data
 * it is bound with. For the three suggestion templates in this package the keys equal their
 * getTemplateName values, pairing SuggestInfo, Books and Integer with the suggestion row, the
 * shelf-book row and the "more" row. Both methods build fresh collections on every call, so
 * changes a caller makes do not reach later calls.
 */
package com.norveza.platform.search.template;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;
import com.norveza.platform.search.data.DiscoveryWord;
import com.norveza.platform.search.data.SearchHistory;
import com.norveza.platform.search.result.data.BigSearch;
import com.norveza.platform.search.result.data.NoSearchResult;
import com.norveza.platform.search.result.data.SearchAuthor;
import com.norveza.platform.search.result.data.SearchBook;
import com.norveza.platform.search.result.data.SearchCateTag;
import com.norveza.platform.search.result.data.SearchCover;
import com.norveza.platform.search.result.data.SearchDivider;
import com.norveza.platform.search.result.data.SearchRecommend;
import com.norveza.platform.search.suggest.data.DiscoverCategoryList;
import com.norveza.platform.search.template.result.BigSearchTemplate;
import com.norveza.platform.search.template.result.NoSearchResultTemplate;
import com.norveza.platform.search.template.result.SearchAuthorTemplate;
import com.norveza.platform.search.template.result.SearchBookTemplate;
import com.norveza.platform.search.template.result.SearchCateTagTemplate;
import com.norveza.platform.search.template.result.SearchCoverTemplate;
import com.norveza.platform.search.template.result.SearchDividerTemplate;
import com.norveza.platform.search.template.result.SearchRecommendTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import discovery.DiscoveryModuleList;
import model.SearchModuleData;
import searchmodel.SuggestInfo;

public class SearchTemplateRegistry {
    /**
     * Each call builds new template objects, so two calls never share instances.
     */
    public static List<BaseTemplate<TemplateContainerData<?>>> getTemplates() {
        // A raw ArrayList lets templates with different data types go into one list returned as
        // List<BaseTemplate<TemplateContainerData<?>>>, which their parameterised types alone
        // would not allow; the conversion is unchecked.
        ArrayList list = new ArrayList<>();
        list.add(new DiscoveryModuleTemplate());
        list.add(new SearchAuthorTemplate());
        list.add(new SearchDividerTemplate());
        list.add(new SearchBookTemplate());
        list.add(new NoSearchResultTemplate());
        list.add(new SearchCoverTemplate());
        list.add(new SearchCateTagTemplate());
        list.add(new SearchSuggestLocalBookTemplate());
        list.add(new SearchSuggestLocalBookMoreTemplate());
        list.add(new DiscoveryWordTemplate());
        list.add(new SearchHistoryTemplate());
        list.add(new DiscoveryRankTemplate());
        list.add(new SearchSuggestItemTemplate());
        list.add(new BigSearchTemplate());
        list.add(new SearchRecommendTemplate());
        return list;
    }

    public static Map<String, Class<?>> getTemplateClasses() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // Keys must be unique, since a repeated put would replace the earlier class; no key
        // repeats, while SearchModuleData serves two keys.
        map.put("SearchHistory", SearchHistory.class);

        map.put("NativeDiscoveryRankBook", SearchModuleData.class);
        map.put("NativeDiscoveryRecommend", SearchModuleData.class);
        map.put("NativeDiscoveryCategoryTag", DiscoverCategoryList.class);
        map.put("NativeDiscoveryModuleList", DiscoveryModuleList.class);


        map.put("SearchSuggestLocalItem", Books.class);
        map.put("SearchSuggestLocalItemMore", Integer.class);
        map.put("SearchSuggestInfoItem", SuggestInfo.class);


        map.put("SearchAuthorTemplate", SearchAuthor.class);
        map.put("SearchDividerTemplate", SearchDivider.class);
        map.put("SearchBookTemplate", SearchBook.class);
        map.put("SearchCateTagTemplate", SearchCateTag.class);

        map.put("DiscoveryWordTemplate", DiscoveryWord.class);

        map.put("BigSearchTemplate", BigSearch.class);
        map.put("NoSearchResultTemplate", NoSearchResult.class);
        map.put("SearchRecommendTemplate", SearchRecommend.class);
        map.put("SearchBookCoverTemplate", SearchCover.class);

        return map;
    }
}
