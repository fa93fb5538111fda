package suggestfilter;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.main.SearchUBoxTemplateManager;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which suggestion rows a suggestion list leaves out: a cloud row that a UBox template shows (any
 * suggestion type but the plain kinds, as the search page's AssociateSuggestionAdapter tells them)
 * whose template the app does not hold, since it could only show as an empty row.
 */
public final class SuggestionFilter {

    /** The cloud suggestion types shown as plain rows, without a template. */
    private static final Set<String> PLAIN_TYPES = new HashSet<>(Arrays.asList(
            "text", "old_sugs", "sgs_query", "history_query", "history_url", "chat_jumper"));

    private SuggestionFilter() {
    }

    public static boolean shouldFilter(SuggestionItem item) {
        if (item == null || item.sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD
                || !(item.extra instanceof CloudAssociateItem)) {
            return false;
        }
        String type = ((CloudAssociateItem) item.extra).getType();
        if (type == null || PLAIN_TYPES.contains(type)) {
            return false;
        }
        return TextUtils.isEmpty(SearchUBoxTemplateManager.getInstance().getTemplate(type));
    }
}
