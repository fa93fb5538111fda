/*
 * Final class with no members.
 */
package com.alrivik.feature.searchpage.cms;

public final class SearchCmsUtils {
}
