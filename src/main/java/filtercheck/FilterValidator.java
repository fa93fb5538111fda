package filtercheck;

import com.alrivik.feature.study.edit.CyleRioInfo;

/** Decides whether a filter may be offered in a scene of the paper editor. */
public interface FilterValidator {

    /** False drops {@code info} from the filters offered in {@code scene}. */
    boolean validate(String scene, CyleRioInfo info);
}
