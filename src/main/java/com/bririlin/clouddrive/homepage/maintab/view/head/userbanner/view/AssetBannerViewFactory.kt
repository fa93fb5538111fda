/*
 * Builds a fixed-size banner ImageView from a bitmap decoded out of the app's assets, using the
 * host view for its context and resources. Each decode outcome is logged under "container_asset":
 * success, empty result, or IOException.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.userbanner.UserBannerLogger
import com.bririlin.browser.R
import functional.BiFunction2
import java.io.IOException

/**
 * Stateless apart from the host reference, so each invoke call returns a brand-new view.
 */
class AssetBannerViewFactory(private val host: HeadBannerContainerView) :
    BiFunction2<String, String, View> {
    override fun invoke(jsonPath: String, imagePath: String): View {
        val imageView = ImageView(host.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.cd_home_user_banner_width),
                resources.getDimensionPixelSize(R.dimen.cd_home_user_banner_height)
            )
            // FIT_XY stretches the bitmap to the exact banner width and height, ignoring its
            // aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }
        // The asset path is logged only as a hash token, never as the raw path.
        val assetToken = UserBannerLogger.hashHex(imagePath)
        val bitmap: Bitmap? = try {
            // use closes the asset stream after decoding, even when decoding throws. decodeStream
            // returns null instead of throwing for undecodable data, so that case is logged as
            // decode_empty rather than as an error.
            host.context.assets.open(imagePath).use { input ->
                BitmapFactory.decodeStream(input).also { decoded ->
                    if (decoded == null) {
                        UserBannerLogger.logWarning(
                            action = "container_asset",
                            "outcome" to "decode_empty",
                            "assetToken" to assetToken
                        )
                    } else {
                        UserBannerLogger.logInfo(
                            action = "container_asset",
                            "outcome" to "decode_success",
                            "assetToken" to assetToken
                        )
                    }
                }
            }
        } catch (exception: IOException) {
            UserBannerLogger.logError(
                action = "container_asset",
                "outcome" to "decode_exception",
                "assetToken" to assetToken,
                "errorType" to exception.javaClass.simpleName
            )
            null
        }
        // A null bitmap, from an empty decode or an IOException, still yields a blank ImageView,
        // so the caller always gets a view back.
        imageView.setImageBitmap(bitmap)
        return imageView
    }
}
