/*
 * Keeps a manager and a map together as a CyleRioWindowManager.ExportResultTag, with no behaviour
 * beyond holding the two references.
 */
package com.alrivik.feature.study.edit;

import java.util.Map;

public final class ExportSnapshot implements CyleRioWindowManager.ExportResultTag {
    public final CyleRioWindowManager manager;
    public final Map data;

    public ExportSnapshot(CyleRioWindowManager manager, Map data) {
        this.manager = manager;
        this.data = data;
    }
}
