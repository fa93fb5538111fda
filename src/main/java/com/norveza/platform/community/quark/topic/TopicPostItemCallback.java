/*
 * Empty interface; TopicPostDataSource casts its instance to TopicPostItemPage for sort counts.
 */
package com.norveza.platform.community.quark.topic;

public interface TopicPostItemCallback {
}
