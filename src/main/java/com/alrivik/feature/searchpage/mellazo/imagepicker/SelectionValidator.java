/*
 * Callback that judges a list of selected picks, returning true or false.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import java.util.List;

public interface SelectionValidator {
    public boolean validate(List<ImagePickItem> selectedItems);
}
