/*
 * Empty interface with no members, so implementers gain no behaviour.
 */
package com.norveza.platform.community.quark.topic;

public interface AttachmentComponent {
}
