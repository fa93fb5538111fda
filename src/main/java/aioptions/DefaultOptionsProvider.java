package aioptions;

import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;

import java.util.ArrayList;
import java.util.List;

/**
 * The option cards of the AI home window when the config gives none. The tree names no built-in
 * cards, so the list starts empty and the window keeps the items it has.
 */
public final class DefaultOptionsProvider {

    private DefaultOptionsProvider() {
    }

    public static List<QuarkAiListCmsData> getDefaults() {
        return new ArrayList<>();
    }
}
