package com.norveza.platform.community.quark.publish.post.page.widgets.pic;

/**
 * The "add picture" tile's entry in PublishPostAdapter's items; it follows the images and is shown
 * with view type 1.
 */
final class AddPicItem {
}
