/*
 * Declares an empty final helper class with no members or behavior.
 */
package com.alrivik.feature.study.edit.resolution.biz;

public final class ResolutionImproveBizHelper {
}
