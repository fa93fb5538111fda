/*
 * Lists the share options of the share layer, each pairing an icon resource name, a display label
 * and the share platform it targets, in declaration order.
 */
package com.alrivik.chat_native.share

import com.ucweb.share.inter.SharePlatform

enum class ShareType(val drawableName: String, val desc: String, val sharePlatform: SharePlatform) {

    LONG_SCREENSHOT("share_long_image.png", "分享长图", SharePlatform.LONG_SCREENSHOT),
    COPY_LINK("share_copy_link.svg", "复制链接", SharePlatform.CLIPBOARD),
    QRCODE("share_qrcode.svg", "二维码", SharePlatform.QRCODE),
    MORE("more.svg", "更多", SharePlatform.SHARE_MORE);

    init {
        if (sharePlatform == null) {
            throw RuntimeException("ShareType sharePlatform is null!")
        }
    }

}
