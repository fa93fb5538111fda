package split;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Read-only view of the group of pages made by one split: the source page id, the owner page and
 * the member page ids in order (the owner first).
 */
public interface SplitGroupRef {
    @NonNull
    String getSourceId();

    String getOwnerId();

    @NonNull
    List<String> getMembers();

    boolean contains(String pageId);
}
