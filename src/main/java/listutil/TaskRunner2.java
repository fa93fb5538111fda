package listutil;

import java.util.Collection;

/** The chapter navigator's list check. */
public final class TaskRunner2 {

    private TaskRunner2() {
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
