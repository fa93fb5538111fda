package com.alrivik.feature.study.main.book;

/**
 * Whoever takes the results of a book shot (the pages split from it). The book flow hands it on
 * through the take-picture task and the book controller; the controller delivers each split
 * result to it as a BookSplitListener.
 */
public interface ResultCallback {
}
