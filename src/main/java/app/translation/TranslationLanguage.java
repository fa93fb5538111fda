package app.translation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One language of the translation list: its code, the name shown for it, the name its stats
 * carry and the codes it can be translated to or from.
 */
public class TranslationLanguage {
    private final String code;
    private final String displayName;
    private final String statName;
    private final List<String> relatedCodes;

    public TranslationLanguage(String code, String displayName, String statName, String... relatedCodes) {
        this.code = code;
        this.displayName = displayName;
        this.statName = statName;
        this.relatedCodes = relatedCodes == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(Arrays.asList(relatedCodes));
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getStatName() {
        return statName;
    }

    /** The codes this language pairs with, in the registry's order. */
    public List<String> getRelatedCodes() {
        return relatedCodes;
    }
}
