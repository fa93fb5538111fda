package searchresult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;

import org.json.JSONObject;

/**
 * Builds the data a UBox AI tool receives with its "onDoSearch" event: the query and the tool,
 * put together by the search page.
 */
public interface SearchResultBuilder {

    @NonNull
    JSONObject build(@Nullable String query, @Nullable SearchAiToolCmsData.AiToolData toolData);
}
