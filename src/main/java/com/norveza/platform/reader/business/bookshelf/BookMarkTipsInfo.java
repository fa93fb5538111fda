/*
 * Empty marker type; AddBookMarkTipsView.setData acts only on block data of this type.
 */
package com.norveza.platform.reader.business.bookshelf;

public class BookMarkTipsInfo {
}
