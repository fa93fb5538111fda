/*
 * An empty final class: it declares no fields, constructors or methods.
 */
package com.alrivik.feature.clouddrive.download.single;

public final class SingleDownloadToken {
}
