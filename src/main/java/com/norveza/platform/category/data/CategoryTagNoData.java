package com.norveza.platform.category.data;

import androidx.annotation.Keep;

/**
 * The category tag page's "no books for these filters" module. Its template shows a fixed tip and
 * reads nothing from the data, so the type carries no fields.
 */
@Keep
public class CategoryTagNoData {
}
