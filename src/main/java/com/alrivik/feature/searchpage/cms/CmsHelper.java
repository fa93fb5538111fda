/*
 * Declares an empty final helper class with no members.
 */
package com.alrivik.feature.searchpage.cms;

public final class CmsHelper {
}
