package resultlist;

import java.util.List;

import algorithm.AlgorithmResult2;

/**
 * Gives the current algorithm results of a crop or result page (one per cropped region), for the
 * web result page and the crop group to read. An implementer gives the list through either
 * {@link #get()} or {@link #getNodes()}; the other names read the same list.
 */
public interface ResultListProvider {

    /** The results, in page order. */
    default List<AlgorithmResult2> get() {
        return getNodes();
    }

    /** The same list as {@link #get()}. */
    default List<AlgorithmResult2> getNodes() {
        return get();
    }

    /** The same list as {@link #get()}. */
    default List<AlgorithmResult2> getResults() {
        return get();
    }
}
