/*
 * Empty marker interface with no members; the similar-book page implements it.
 */
package com.norveza.platform.bookshelf.similarbook;

public interface BookShelfSimilarMarker {
}
