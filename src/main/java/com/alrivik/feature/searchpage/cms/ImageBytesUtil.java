/*
 * A final class with an empty body: no fields or methods are declared.
 */
package com.alrivik.feature.searchpage.cms;

public final class ImageBytesUtil {
}
