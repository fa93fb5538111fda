package com.norveza.platform.category.data;

import androidx.annotation.Keep;

/**
 * The category tag page's "no network" module. Its template shows a retry button and reads
 * nothing from the data, so the type carries no fields.
 */
@Keep
public class CategoryTagNoNet {
}
