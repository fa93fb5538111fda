/*
 * Empty final class that declares no fields or methods.
 */
package com.alrivik.feature.clouddrive.download;

public final class DownloadStub {
}
