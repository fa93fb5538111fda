package com.alrivik.feature.study.edit;

import java.util.LinkedHashSet;

/**
 * The owner of the result pages that an edit presenter works for: after an edit it asks the owner
 * to reload the pages it changed, by unique id.
 */
public interface EditPageListener {

    void reloadSelectedPages(LinkedHashSet<String> uniqueIds);
}
