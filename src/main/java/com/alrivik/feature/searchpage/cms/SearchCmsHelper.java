/*
 * Declares a final class with no members in the CMS config package.
 */
package com.alrivik.feature.searchpage.cms;

public final class SearchCmsHelper {
}
