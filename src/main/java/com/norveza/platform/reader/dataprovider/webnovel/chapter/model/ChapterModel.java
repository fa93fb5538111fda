/*
 * Declares an empty public class with no fields or methods.
 */
package com.norveza.platform.reader.dataprovider.webnovel.chapter.model;

public class ChapterModel {
}
