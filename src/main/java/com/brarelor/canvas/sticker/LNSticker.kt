/*
 * Handles one text sticker on an editing canvas. One-finger drags become translate calls, and
 * two-finger gestures become scale and rotate calls. The sticker's matrix is then read back, and
 * its position, rotation and scale are reported to the native helper under the node id. The apply
 * methods send text to the helper and queue render work. That work reads the rendered text's local
 * bounding box and passes it to setStickerPos, which converts it to screen left/top/width/height
 * on the UI thread. isChangeText is raised by setNodeText when a style path changes, and
 * setStickerPos clears it after posting the update.
 */
package com.brarelor.canvas.sticker

import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import com.brarelor.canvas.AddTextRunnable
import com.brarelor.canvas.LNCanvasNativeHelper
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.ucweb.common.util.thread.ThreadManager
import kotlin.math.atan2
import kotlin.math.sqrt

class LNSticker(
    contexts: Context,
    helpers: LNCanvasNativeHelper?,
    parent: View?,
) : LNBaseSticker(contexts) {
    private var helper: LNCanvasNativeHelper? = helpers
    private var viewParent: View? = parent
    /**
     * Finger separation at the previous two-finger event. It is the divisor for the next scale
     * ratio and is zeroed by reset.
     */
    private var mLastDistance = 0f
    /**
     * Vector from the second finger to the first at the previous two-finger event. It is the
     * reference angle for the next rotation step.
     */
    private val mLastDistanceVector: PointF = PointF()
    private val mDistanceVector: PointF= PointF()
    /**
     * Scratch points that are overwritten on each two-finger event with pointer 0 and pointer 1.
     */
    private val mFirstPoint: PointF = PointF()
    private val mSecondPoint: PointF = PointF()
    /**
     * Last seen style paths, which setNodeText compares against to detect a style change.
     */
    private var fontPath: String? = null
    private var shapePath: String? = null
    private var effectPath: String? = null

    /**
     * Raised by setNodeText and cleared in setStickerPos after postUpdate. Until then it is passed
     * to the helper by both applyChangeText variants.
     */
    var isChangeText: Boolean

    /**
     * Straight-line distance, for example (3,4) to (0,0) gives 5.
     */
    fun calculateDistance(firstPointF: PointF, secondPointF: PointF): Float {
        val x = firstPointF.x - secondPointF.x
        val y = firstPointF.y - secondPointF.y
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Difference of the two vectors' angles in degrees. For example, last (1,0) and current (0,1)
     * give 0 and π/2 radians, so the result is 90. The result is not wrapped, so it can fall
     * anywhere between -360 and 360.
     */
    fun calculateDegrees(lastVector: PointF, currentVector: PointF): Float {
        val lastRadians = atan2(lastVector.y.toDouble(), lastVector.x.toDouble()).toFloat()
        val currentRadians = atan2(currentVector.y.toDouble(), currentVector.x.toDouble()).toFloat()
        return Math.toDegrees((currentRadians - lastRadians).toDouble()).toFloat()
    }



    override fun onTouch(event: MotionEvent) {
        val action = event.action
        // Masking drops the pointer-index bits, so POINTER_DOWN is matched whichever finger went
        // down.
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mMode = 1
                // PointF's indexed set operator stores x and y as the drag anchor.
                mLastSinglePoint[event.x] = event.y
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the second finger seeds the pinch, so a third finger does not restart it.
                if (event.pointerCount == 2) {
                    mMode = 2
                    mFirstPoint[event.getX(0)] = event.getY(0)
                    mSecondPoint[event.getX(1)] = event.getY(1)
                    mLastDistanceVector[(mFirstPoint.x - mSecondPoint.x)] =
                        (mFirstPoint.y - mSecondPoint.y)
                    mLastDistance = calculateDistance(mFirstPoint, mSecondPoint)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (mMode == 1) {
                    val deltaX = event.x - mLastSinglePoint.x
                    val deltaY = event.y - mLastSinglePoint.y
                    // The move is applied first. If isNeedTouch is false afterwards, the same
                    // deltas are applied negated and the anchor is kept, so the drag has no net
                    // effect.
                    translate(deltaX, deltaY, true)
                    if (isNeedTouch) {
                        mLastSinglePoint[event.x] = event.y
                    } else {
                        translate(-deltaX, -deltaY, true)
                        return
                    }
                }
                if (mMode == 2) {
                    if (event.pointerCount == 2) {
                        mFirstPoint[event.getX(0)] = event.getY(0)
                        mSecondPoint[event.getX(1)] = event.getY(1)
                        val currentDistance = calculateDistance(mFirstPoint, mSecondPoint)
                        // This ratio is relative to the previous event. For example, 100 to 150 px
                        // gives 1.5, and the next event starts from 150.
                        val scale = currentDistance / mLastDistance
                        scale(scale, scale)
                        mLastDistance = currentDistance
                        mDistanceVector.set(
                            (mFirstPoint.x - mSecondPoint.x),
                            (mFirstPoint.y - mSecondPoint.y)
                        )
                        // Rotation is the angle change of the finger vector since the last event.
                        // The current vector then becomes the new reference.
                        val degrees =
                            calculateDegrees(mLastDistanceVector, mDistanceVector)
                        rotate(degrees)
                        mLastDistanceVector[mDistanceVector.x] = mDistanceVector.y
                    }

                }
            }

            // ACTION_POINTER_UP is not handled, so lifting one of two fingers keeps mode 2. A
            // single pointer then moves nothing until the final up.
            MotionEvent.ACTION_UP -> reset()
        }
    }

    fun reset() {
        mLastSinglePoint[0f] = 0f
        mLastDistanceVector[0f] = 0f
        mDistanceVector[0f] = 0f
        mLastDistance = 0f
        mMode = 0
    }

    /**
     * The midpoint is converted to image coordinates and sent only when the conversion succeeds.
     * The parent is redrawn in either case, and an empty id is sent when there is no node.
     */
    public override fun updatePosition() {
        val point = intArrayOf(mMidPointF.x.toInt(), mMidPointF.y.toInt())
        val imageCoords = FloatArray(2)
        val isValid: Boolean = convertScreenToImageCoordinates(point, imageCoords)
        if (isValid) {
            helper?.updatePosition(node?.id ?: "", imageCoords[0], imageCoords[1])
        }
        viewParent?.invalidate()
    }

    /**
     * Android's getValues order puts MSCALE_X and MSKEW_Y at 0 and 3, and MSKEW_X and MSCALE_Y at
     * 1 and 4. Each scale is the length of a matrix column, so a 90° turn with scale 2 still gives
     * 2.
     */
    fun getScaleFromMatrix(): FloatArray {
        val matrix = matrix
        val values = FloatArray(9)
        matrix.getValues(values)

        // x 轴伸缩比例
        val scaleX = sqrt((values[0] * values[0] + values[3] * values[3]).toDouble()).toFloat()

        // y 轴伸缩比例
        val scaleY = sqrt((values[1] * values[1] + values[4] * values[4]).toDouble()).toFloat()

        return floatArrayOf(scaleX, scaleY)
    }

    /**
     * The angle comes from MSCALE_X and MSKEW_X. For example, values[0]=0 and values[1]=-1 give
     * atan2 of -90, which is returned as 270.
     */
    fun getRotationFromMatrix(): Float {
        val matrix = matrix
        val values = FloatArray(9)
        matrix.getValues(values)

        val m00 = values[0]
        val m10 = values[1]

        // 使用 atan2 计算角度 (弧度)
        val angleRadians = atan2(m10, m00)

        // 转换为角度
        var angleDegrees = Math.toDegrees(angleRadians.toDouble()).toFloat()

        // 确保角度在 0-360 范围内
        if (angleDegrees < 0) {
            angleDegrees += 360.0f
        }

        return angleDegrees

    }

    /**
     * Sends the normalized rotation and both column scales to the helper, then redraws the parent.
     */
    protected override fun updateScaleAndRotation() {
        val rotate = getRotationFromMatrix()
        val scale = getScaleFromMatrix()
        val node = this.node
        helper?.updateStickerChange(node?.id ?: "", rotate, scale[0], scale[1])
        viewParent?.invalidate()
      
    }

    /**
     * The two arrays are the image-space corners of the text's bounding box. Nothing happens
     * unless isUpdatePosition or isChangeText is true. For example, corners mapped to screen
     * (100,200) and (300,260) give left 100, top 200, width 200 and height 60.
     */
    fun setStickerPos(
        postion1: FloatArray,
        postion2: FloatArray,
        isUpdatePosition: Boolean
    ) {
        ThreadManager.runOnUiThread(Runnable {
            if (isUpdatePosition || isChangeText) {
                val screenCoords1 = IntArray(2)
                val screenCoords2 = IntArray(2)
                convertImageToScreenCoordinates(
                    floatArrayOf(postion1[0], postion1[1]),
                    screenCoords1
                )
                convertImageToScreenCoordinates(
                    floatArrayOf(postion2[0], postion2[1]),
                    screenCoords2
                )
                left = screenCoords1[0]
                top = screenCoords1[1]
                width = screenCoords2[0] - screenCoords1[0]
                height = screenCoords2[1] - screenCoords1[1]

                // isUpdatePosition wins. When both are true, isChangeText stays raised for a later
                // call made with false.
                if (isUpdatePosition) {
                    initUpdate(isUpdatePosition)
                } else if (isChangeText) {
                    val values = FloatArray(9)
                    matrix.getValues(values)
                    val scaleX = sqrt((values[0] * values[0] + values[3] * values[3]).toDouble()).toFloat()
                    val scaleY = sqrt((values[1] * values[1] + values[4] * values[4]).toDouble()).toFloat()
                    // 未归一化到 0-360 的旋转角度
                    val rotation = Math.toDegrees(
                        atan2(values[1].toDouble(), values[0].toDouble())
                    ).toFloat()

                    // The rotation here is the raw atan2 value, unlike updateScaleAndRotation,
                    // together with the box just computed.
                    postUpdate(
                        rotation,
                        scaleX,
                        scaleY,
                        left.toFloat(),
                        top.toFloat(),
                        width,
                        height,
                    )

                    isChangeText = false
                }
            }
        })
    }

    /**
     * Comparison runs only while the flag is down. A null path never raises it but still
     * overwrites the stored path, so going from "a" to null and then back to "a" raises the flag
     * on the last call.
     */
    fun setNodeText(node: TextNode?) {
        try {
            if (!isChangeText) {
                if (node?.effectPath != null) {
                    if (!node.effectPath.equals(effectPath)) isChangeText = true
                }
                if (node?.shapePath != null) {
                    if (!node.shapePath.equals(shapePath)) isChangeText = true
                }
                if (node?.fontPath != null) {
                    if (!node.fontPath.equals(fontPath)) isChangeText = true
                }
            }

            effectPath = node?.effectPath
            fontPath = node?.fontPath
            shapePath = node?.shapePath
        } catch (_: java.lang.Exception) {
        }
        // The node and id are stored even if the comparison above threw.
        this.node = node
        this.nodeId = node?.id ?: ""
    }

    fun setOnStickerChangeListener(listener: OnStickerChangeListener) {
        this.listener = listener
    }

    /**
     * The text is added, and the bounding box is read inside the queued render task. The callback
     * gets true even when reading the box or positioning fails. It gets false for a null or empty
     * id, and it is never called when there is no helper.
     */
    fun applyText(node: TextNode?, callback: ValueCallback<Boolean>?) {
        this.node = node
        this.nodeId = node?.id ?: ""

        helper?.addText(node?.id ?: "", node, isFocus)
        helper?.runTextRender(Runnable {
            if (!TextUtils.isEmpty(node?.id)) {
                if (node?.id != null) {
                    val bounds = FloatArray(4)
                    try {
                        helper?.getLocalBoundingBox(2, node.id, bounds)
                        setStickerPos(
                            floatArrayOf(bounds[0], bounds[1]),
                            floatArrayOf(bounds[2], bounds[3]),
                            true
                        )
                    } catch (_: Throwable) {
                    }
                    callback?.onReceiveValue(true)
                }
            } else {
                callback?.onReceiveValue(false)
            }
        })
    }

    /**
     * Adds the text like [applyText] but queues it without drawing a frame (the next draw shows it).
     * Returns 0 when it was queued, 1 when there is no canvas, as the other without-draw applies do.
     */
    fun applyTextWithoutDraw(node: TextNode?): Int {
        this.node = node
        this.nodeId = node?.id ?: ""
        // node and nodeId are already stored when this returns 1.
        val nativeHelper = helper ?: return 1
        val runnable = AddTextRunnable(node, nativeHelper, nodeId)
        ThreadManager.post(2) {
            // Setup runs on the posted thread before the text event is queued.
            nativeHelper.setup()
            nativeHelper.invokeNativeWhitCheckSetup("queueEventText", runnable)
        }
        return 0
    }

    /**
     * Positions with isUpdatePosition false, so setStickerPos acts only when setNodeText raised
     * isChangeText. In that case it posts the new rotation, scale and box and clears the flag.
     */
    fun applyChangeText(node: TextNode?, callback: ValueCallback<Boolean?>) {
        this.node = node
        this.nodeId = node?.id ?: ""
        helper?.updateTextChange(node?.id ?: "", node, isChangeText)
        helper?.runTextRender(Runnable {
            if (!TextUtils.isEmpty(node?.id)) {
                if (node?.id != null) {
                    try {
                        val bounds = FloatArray(4)
                        helper?.getLocalBoundingBox(2, node.id, bounds)
                        setStickerPos(
                            floatArrayOf(bounds[0], bounds[1]),
                            floatArrayOf(bounds[2], bounds[3]),
                            false
                        )
                    } catch (_: Exception) {
                    }
                    callback.onReceiveValue(true)
                }
            } else {
                callback.onReceiveValue(false)
            }
        })
    }

    /**
     * Same flow as applyChangeText, but through the helper's without-draw update.
     */
    fun applyChangeTextWithoutDraw(node: TextNode?, callback: ValueCallback<Boolean?>) {
        this.node = node
        this.nodeId = node?.id ?: ""
        helper?.updateTextChangeWithoutDraw(node?.id ?: "", node, isChangeText)
        helper?.runTextRender(Runnable {
            if (!TextUtils.isEmpty(node?.id)) {
                if (node?.id != null) {
                    try {
                        val bounds = FloatArray(4)
                        helper?.getLocalBoundingBox(2, node.id, bounds)
                        setStickerPos(
                            floatArrayOf(bounds[0], bounds[1]),
                            floatArrayOf(bounds[2], bounds[3]),
                            false
                        )
                    } catch (_: Exception) {
                    }
                    callback.onReceiveValue(true)
                }
            } else {
                callback.onReceiveValue(false)
            }
        })
    }

    /**
     * Falls back to the stored nodeId when the node is null.
     */
    fun removeSticker() {
        helper?.removeSticker(node?.id ?: nodeId)
    }

    private val padding: Int
        get() = PADDING * 2

    /**
     * These selection forwards do nothing when no listener has been set.
     */
    fun onSingleSelect() {
        listener?.onSingleSelect(node)
    }

    fun onDoubleSelect() {
        listener?.onDoubleSelect(node)
    }

    fun onUnSingleSelect() {
        listener?.unSingleSelect(node)
    }

    /**
     * isChangeText has no initializer, so it must be assigned here.
     */
    init {
        isChangeText = false
    }
}
