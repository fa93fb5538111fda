/*
 * An abstract ReaderCallback subtype with no members, taken by AddBookMarkTipsView's constructor.
 */
package com.norveza.platform.reader.business.bookshelf;

import com.bravadex.android.readsdk.api.ReaderCallback;

public abstract class BookShelfTipsHost extends ReaderCallback {
}
