/*
 * Cover editing view that stacks a center-cropped background image, an optional faint overlay and
 * an OperateView holding one movable text object. Text and stroke colors are stored on the view so
 * they persist before the text object exists and are reapplied on every bindText. bindText must
 * run after the OperateView has been laid out, because the text object is sized from its width and
 * height. resetText clears selection, and setImageInfo loads the background through AdService.
 */
package com.norveza.platform.renlaria.custom

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.renlaria.CoverEditUiCallback
import app.service.api.AdService
import com.bririlin.browser.R
import com.norveza.platform.renlaria.custom.operate.OperateView
import com.norveza.platform.framework.util.FeatureSwitch
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import covertext.CoverTextObject
import mobileplatform.SQMobilePlatform

/**
 * 自定义封面view
 */
class CustomCoverView : FrameLayout {

    /**
     * 操作view
     */
    @JvmField
    internal val operateView: OperateView

    /**
     * 文本
     */
    @JvmField
    internal var textObject: CoverTextObject? = null

    /**
     * UI回调
     */
    var uiCallback: CoverEditUiCallback? = null

    /**
     * 背景图
     */
    private val backgroundImage: ImageWidget

    /**
     * 文字颜色
     */
    var textColor: String? = "#FFFFFF"

    /**
     * 文字描边颜色
     */
    var textStrokeColor: String? = "#000000"

    /**
     * Children are added in drawing order: background first, overlay next, OperateView last so it
     * is on top and gets touches first.
     */
    constructor(context: Context) : super(context) {
        backgroundImage = ImageWidget(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setNeedMask(true)
        }
        addView(backgroundImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        if (FeatureSwitch.isWidgetDisplayOpen()) {
            View(context).apply {
                // ARGB 0x05000000 is black with alpha 5 of 255, a nearly transparent darkening
                // layer.
                setBackgroundColor(0x05000000)
            }.let {
                addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }
        }

        operateView = OperateView(context).apply {
            // Rotation and pinch scaling follow the same switch that adds the overlay.
            setEnableRotate(FeatureSwitch.isWidgetDisplayOpen())
            setEnableMultiTouchScale(FeatureSwitch.isWidgetDisplayOpen())
        }
        addView(operateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        operateView.setOnListener(CustomCoverOperateListener(this))
    }

    fun updateTextColor(color: String?) {
        // The stored value is used when bindText later creates or refreshes the text object.
        textColor = color
        textObject?.setTextColor(color)
        operateView.invalidate()
    }

    fun updateTextStrokeColor(color: String?) {
        textStrokeColor = color
        textObject?.setTextStrokeColor(color)
        operateView.invalidate()
    }

    /**
     * 清理文字
     */
    fun resetText(text: String?) {
        // Does nothing if no text object exists yet. The text is emptied only for a null or empty
        // argument; any other argument leaves it unchanged, while selection is always cleared.
        textObject?.let {
            if (text.isNullOrEmpty()) {
                it.setText("")
            }
            operateView.apply {
                setClearScreenStatus(true)
                clearSelection()
            }
        }
    }

    /**
     * 绑定文字
     * @param text 文字
     */
    fun bindText(text: String?) {
        // The text object is created lazily, once, centered in the OperateView; a 1080x600 area
        // gives center 540,300. If either size is still 0 it stays null, later steps skip it, and
        // the next call tries again.
        if (textObject == null) {
            val textAreaWidth: Int = operateView?.width?:0
            val textAreaHeight: Int = operateView?.height?:0
            textObject = if (textAreaWidth == 0 || textAreaHeight == 0) {
                null
            } else {
                CoverTextObject(SkinHelper.unwrapSkinContext(context),
                    textAreaWidth / 2,
                    textAreaHeight / 2,
                    textAreaWidth,
                    textAreaHeight,
                    BitmapFactory.decodeResource(context.resources, R.drawable.publish_custom_btn_scale),
                    BitmapFactory.decodeResource(context.resources, R.drawable.publish_custom_btn_close),
                    BitmapFactory.decodeResource(context.resources, R.drawable.publish_custom_btn_edit)).apply {
                    setEditable(true)
                }
            }
        }
        // Colors are reapplied on every bind so changes made before creation take effect.
        textObject?.setTextColor(textColor);
        textObject?.setTextStrokeColor(textStrokeColor);

        operateView.apply {
            select(textObject)
            setClearScreenStatus(false)
        }

        textObject?.setText(text)
        operateView.invalidate()
    }

    /**
     * 设置背景图
     */
    fun setImageInfo(imageInfo: AdService.AdInfo) {
        // Nothing happens for a null or empty URL; any exception from lookup or display is caught
        // and ignored, leaving the current background.
        if (!imageInfo.iconUrl.isNullOrEmpty()) {
            try {
                SQMobilePlatform.get(AdService::class.java)?.let {
                    it.showImage(context,
                        imageInfo.iconUrl,
                        backgroundImage,
                        4)
                }
            } catch (e: Exception) {
            }
        }
    }
}
