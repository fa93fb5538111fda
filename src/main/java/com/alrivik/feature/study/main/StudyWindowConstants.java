/*
 * Final class with no members, holding nothing and open to no subclass.
 */
package com.alrivik.feature.study.main;

public final class StudyWindowConstants {
}
