/*
 * Declares an interface with no members, so implementing it adds no methods or behavior.
 */
package com.norveza.platform.community.quark.post.widget;

public interface ImageListHost {
}
