/*
 * Declares an empty final class with no members or constants.
 */
package com.uc.application.novel.community;

public final class CommunityConstants {
}
