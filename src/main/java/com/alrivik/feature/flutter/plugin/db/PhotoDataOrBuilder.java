/*
 * Element view type for PhotoData, adding nothing to MessageLiteOrBuilder.
 */
package com.alrivik.feature.flutter.plugin.db;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PhotoDataOrBuilder extends MessageLiteOrBuilder {
}
