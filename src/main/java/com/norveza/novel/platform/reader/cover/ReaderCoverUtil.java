/*
 * Declares an empty final class with no fields or methods.
 */
package com.norveza.novel.platform.reader.cover;

public final class ReaderCoverUtil {

}
