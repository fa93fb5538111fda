package split;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The group shared by a split page and the child pages built from it. Made with a {@link Builder}.
 */
public class SplitGroup implements SplitGroupRef {
    @NonNull
    private final String sourceId;
    private final String ownerId;
    @NonNull
    private final List<String> members;

    private SplitGroup(@NonNull Builder builder) {
        this.sourceId = builder.sourceId;
        this.ownerId = builder.ownerId;
        this.members = Collections.unmodifiableList(new ArrayList<>(builder.members));
    }

    @NonNull
    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public String getOwnerId() {
        return ownerId;
    }

    @NonNull
    @Override
    public List<String> getMembers() {
        return members;
    }

    @Override
    public boolean contains(String pageId) {
        return members.contains(pageId);
    }

    public static class Builder {
        @NonNull
        private final String sourceId;
        private String ownerId;
        private final List<String> members = new ArrayList<>();

        public Builder(@NonNull String sourceId) {
            this.sourceId = sourceId;
        }

        public Builder setOwnerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        /** Members keep the order they are added in; a repeated id is added once. */
        public Builder addMember(String pageId) {
            if (!members.contains(pageId)) {
                members.add(pageId);
            }
            return this;
        }

        public SplitGroupRef build() {
            return new SplitGroup(this);
        }
    }
}
