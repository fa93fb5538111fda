/*
 * Function0 that yields a path's segment list with empty edge segments trimmed. The list passed in
 * is stored as given, not copied.
 */
package app.http;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class TrimmedPathSegments implements Function0<List<? extends String>> {
    public final List<String> segments;

    public TrimmedPathSegments(List<String> segments) {
        this.segments = segments;
    }

    // Drops one leading empty segment (when more than one) and one trailing empty segment.
    public final List<String> invoke() {
        // For example, ["", "a", ""] gives ["a"], and a lone [""] gives an empty list because only
        // the trailing test applies. A non-empty result is a subList view of segments, so it
        // reflects later changes to that list.
        List tmp = segments;
        if (tmp.isEmpty()) return CollectionsKt.emptyList();

        boolean trimStart = tmp.size() > 1 && ((String) tmp.get(0)).length() == 0;
        boolean trimEnd = ((String) tmp.get(tmp.size() - 1)).length() == 0;

        int newSize = trimEnd ? tmp.size() - 1 : tmp.size();
        return tmp.subList(trimStart ? 1 : 0, newSize);
    }
}
