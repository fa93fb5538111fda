/*
 * Contract for one category page: it supplies its view and receives select and destroy callbacks.
 */
package com.norveza.platform.community.quark.tag.square.category;

import android.view.View;

public interface TagCategoryPage {

    View getView();

    void onPageSelect();

    void onPageDestroy();
}
