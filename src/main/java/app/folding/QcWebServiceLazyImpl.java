package app.folding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fixed table of device models (spaces stripped, lower case) that never count as large
 * screens, checked by PadConfigManager before its CMS blacklist. The tree gives none of the
 * models, so the table is empty.
 */
public final class QcWebServiceLazyImpl {

    public static final QcWebServiceLazyImpl INSTANCE = new QcWebServiceLazyImpl();

    private final List<String> modelList = Collections.unmodifiableList(new ArrayList<>());

    private QcWebServiceLazyImpl() {
    }

    /** A new list of the table's models each call, so callers may keep or change it. */
    public List<String> getModelList() {
        return new ArrayList<>(modelList);
    }
}
