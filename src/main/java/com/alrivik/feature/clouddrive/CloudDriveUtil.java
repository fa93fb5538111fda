/*
 * Declares an empty final class with no members or behavior.
 */
package com.alrivik.feature.clouddrive;

public final class CloudDriveUtil {}
