package com.norveza.platform.community.quark.home.data;

/**
 * Data of the "NoFollowDynamicTemplate" module of the followed feeds: the tips shown when the user
 * follows no one. The module carries no fields the page or its template read; the followed feeds
 * page keeps it on top when a new post is inserted.
 */
public class CircleFollowNoFollowInfo {
}
