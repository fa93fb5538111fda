/*
 * Draws a group-invite share card into a new ARGB bitmap as wide as the screen, made of a
 * background image or solid fill, a white rounded card, header and subtitle, a QR code, the group
 * name, a hint line, an optional group number and a bottom logo. Every size and position is a
 * design value scaled by screen width divided by 390, so the 390 by 480 layout keeps its
 * proportions on any screen. It returns null when there is no QR card info, no usable URL, or QR
 * generation fails.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import qrshare.QrCodeUtil

object ShareImageRenderer {

    fun renderShareImage(context: Context, panelConfig: CloudShareResultCallback, shareUrl: String): Bitmap? {
        val share = panelConfig.qrCardInfo ?: return null
        // The QR target falls through qrUrl, fallbackUrl, then the shareUrl argument, skipping
        // null or blank values; if all are blank, nothing is allocated.
        val qrUrl = share.qrUrl?.takeIf { it.isNotBlank() }
            ?: share.fallbackUrl?.takeIf { it.isNotBlank() }
            ?: shareUrl.takeIf { it.isNotBlank() }
            ?: return null
        val width = context.resources.displayMetrics.widthPixels.coerceAtLeast(1)
        // Example: a 1080 px wide screen gives ratio about 2.77 and height 1329 px;
        // coerceAtLeast(1) keeps createBitmap from getting a zero size.
        val ratio = width.toFloat() / 390f
        val height = (480f * ratio).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bg = loadAssetBitmap(context, "flutter_assets/packages/clouddrive/assets/res/day/images/clouddisk/share/cloud_alvania_share_qr_bg.png")
        // The background is stretched over the whole bitmap and recycled right after its single
        // draw; if the asset cannot be loaded, a solid colour fills instead.
        if (bg != null) { canvas.drawBitmap(bg, null, Rect(0, 0, width, height), null); bg.recycle() } else { canvas.drawColor(0xFF0D53FF.toInt()) }
        val px = 30f * ratio; val py = 42f * ratio
        // The card is inset 30 design units at each side and 42 at the top, and ends at 442 of the
        // 480 design height.
        val cardLeft = px; val cardTop = py; val cardRight = width - px; val cardBottom = 442f * ratio
        val card = RectF(cardLeft, cardTop, cardRight, cardBottom)
        val radius = 24f * ratio
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(card, radius, radius, paint)
        val cx = width / 2f
        drawEllipsizedText(canvas, share.header?.takeIf { it.isNotBlank() } ?: "来自：云匣", cx, card.top + 47f * ratio, 16f * ratio, 0xFF222222.toInt(), true, card.width() - 48f * ratio)
        // Subtitle order: explicit subtitle, then an invitation line built from inviterName, then
        // fallbackSubtitle, else empty so nothing is drawn.
        val subtitle = share.subtitle?.takeIf { it.isNotBlank() } ?: share.inviterName?.takeIf { it.isNotBlank() }?.let { "来自${it}的群邀请" } ?: share.fallbackSubtitle?.takeIf { it.isNotBlank() } ?: ""
        if (subtitle.isNotBlank()) drawEllipsizedText(canvas, subtitle, cx, card.top + 86f * ratio, 12f * ratio, 0xFF0D53FF.toInt(), false, card.width() - 48f * ratio)
        val qrSize = (158f * ratio).toInt()
        val qrBitmap = QrCodeUtil.createLogoQrCode(qrUrl, qrSize, 0, false)
        if (qrBitmap != null) {
            val left = ((width - qrSize) / 2f).toInt(); val top = (card.top + 112f * ratio).toInt()
            canvas.drawBitmap(qrBitmap, null, Rect(left, top, left + qrSize, top + qrSize), null)
            if (!qrBitmap.isRecycled) qrBitmap.recycle()
        } else {
            // When QR generation fails, the partly drawn card bitmap is recycled and null
            // returned, so callers never get a card without a code.
            bitmap.recycle(); return null
        }
        val groupName = share.groupName?.takeIf { it.isNotBlank() } ?: "云匣群组"
        // Wraps the name in corner brackets unless it already starts and ends with them, so an
        // already bracketed name is not doubled.
        val displayGroupName = if (groupName.startsWith("「") && groupName.endsWith("」")) groupName else "「$groupName」"
        drawEllipsizedText(canvas, displayGroupName, cx, card.top + 310f * ratio, 16f * ratio, 0xFF222222.toInt(), true, card.width() - 52f * ratio)
        drawEllipsizedText(canvas, "长按识别二维码加入群聊", cx, card.top + 348f * ratio, 12f * ratio, 0xFF999999.toInt(), false, card.width() - 52f * ratio)
        val groupNumber = share.groupNumber?.takeIf { it.isNotBlank() }
        if (groupNumber != null) {
            drawEllipsizedText(canvas, "群号： $groupNumber", cx, card.top + 386f * ratio, 12f * ratio, 0xFF999999.toInt(), false, card.width() - 52f * ratio)
        }
        // The logo box is 83 by 20 design units, centred horizontally, with its top 28 scaled
        // units above the bitmap's bottom edge.
        val logoWidth = (83f * ratio).toInt(); val logoHeight = (20f * ratio).toInt(); val logoLeft = (width - logoWidth) / 2; val logoTop = height - (28f * ratio).toInt()
        val logo = loadAssetBitmap(context, "flutter_assets/packages/clouddrive/assets/res/day/images/clouddisk/share/cloud_alvania_share_qr_logo.png")
        // If the logo asset is missing, bold white text is drawn instead, its baseline at 80
        // percent of the logo box height.
        if (logo != null) { canvas.drawBitmap(logo, null, Rect(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight), null); logo.recycle() } else drawEllipsizedText(canvas, "云匣", cx, logoTop + logoHeight * 0.8f, 18f * ratio, Color.WHITE, true, width.toFloat())
        return bitmap
    }

    /**
     * Any failure opening or decoding the asset yields null instead of throwing, and use closes
     * the stream either way.
     */
    private fun loadAssetBitmap(context: Context, path: String): Bitmap? = runCatching { context.assets.open(path).use(BitmapFactory::decodeStream) }.getOrNull()
    private fun drawEllipsizedText(canvas: Canvas, text: String, centerX: Float, baselineY: Float, textSize: Float, color: Int, bold: Boolean, maxWidth: Float) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; this.textSize = textSize; textAlign = Paint.Align.CENTER; typeface = if (bold) Typeface.create(Typeface.DEFAULT, Typeface.BOLD) else Typeface.DEFAULT }
        var value = text
        // Text wider than maxWidth is cut one character at a time from the end until the prefix
        // fits maxWidth minus the ellipsis width; a very narrow limit can leave only the ellipsis.
        if (paint.measureText(text) > maxWidth) {
            val ellipsis = "..."; val targetWidth = (maxWidth - paint.measureText(ellipsis)).coerceAtLeast(0f); var end = text.length
            while (end > 0 && paint.measureText(text, 0, end) > targetWidth) end--; value = text.substring(0, end) + ellipsis
        }
        canvas.drawText(value, centerX, baselineY, paint)
    }
}
