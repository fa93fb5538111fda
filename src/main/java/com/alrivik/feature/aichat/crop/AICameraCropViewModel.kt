/*
 * Turns the user's crop choice into a CropResult and reports each step to CropTracker. For the
 * Listener action, handleComplete runs on IO, maps the on-screen rect back to bitmap pixels,
 * clamps it and cuts a rotated bitmap. The result then goes to context.onResult and the window is
 * hidden. setPage must run before onResume, since the page-show stat reads the lateinit page.
 */
package com.alrivik.feature.aichat.crop

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.KeyEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.lifecycle3.BaseLifeCycle
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.chat.window.WindowControl
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import logging.Logger2
import app.camera.contract.PageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

class AICameraCropViewModel(
    val context: CropContext,
    private val windowState: ChatWindowState,
    private val windowControl: WindowControl,
    windowManager: WindowManager2
) : BaseLifeCycle(windowManager) {

    /**
     * Main-dispatcher scope, so onResult and hiding the window run on the main thread.
     */
    private val scope = MainScope()
    private lateinit var page: PageInfo

    init {
        scope.launch(Dispatchers.IO) {
        }
        // Every resume records a page show built from the crop context.
        dispatcher.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                StatAgent.onPageShow(page, CropStatParams.build(context))
            }
        })
        CropTracker.bind(context)
    }

    /**
     * Confirm, Reset and Rotate only record stats; Cancel hides the window without calling
     * onResult.
     */
    fun dispatchAction(action: CropAction) {
        when (action) {
            CropAction.Confirm -> {
                CropTracker.trackConfirm(context)
            }

            CropAction.Reset -> {
                CropTracker.trackReset(context)
            }

            is CropAction.Rotate -> {
                CropTracker.trackRotate(context)
            }

            is CropAction.Listener -> {
                val cropRect = action.rect
                val rotation = action.rotation
                scope.launch(Dispatchers.Main) {
                    CropTracker.trackComplete(context)
                    val result = handleComplete(cropRect, rotation)
                    // onResult may be null; the window is hidden either way.
                    context.onResult?.invoke(result)
                    windowControl.setVisible(false)
                }
            }

            is CropAction.Cancel -> {
                CropTracker.trackCancel(context)
                windowControl.setVisible(false)
            }
        }
    }

    /**
     * CropResult(false) means no new crop: unchanged input, no bitmap, or a thrown error.
     */
    private suspend fun handleComplete(rect: Rect, rotation: Int): CropResult {
        return withContext(Dispatchers.IO) {
            if (//当前crop信息为从上次crop信息直接获取，则直接返回传入的信息
                rotation == context.rotation && rect == context.cropRect
            ) {
                return@withContext CropResult(false).apply {
                    this.cropRect = rect
                    this.rotation = rotation
                    this.bitmap = context.bitmap
                }
            }
            val bitmap = context.bitmap ?: return@withContext CropResult(false)
            try {
                val pointF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                val matrix = Matrix()
                // At 90 or 270 degrees the displayed width and height are swapped.
                val odd = rotation % 180 != 0
                //先拿到原始UI坐标系列的bitmap坐标
                val width = (if (odd) bitmap.height else bitmap.width).toFloat()
                val height = (if (odd) bitmap.width else bitmap.height).toFloat()
                //rect映射回原始坐标系
                matrix.postTranslate(-width / 2, -height / 2)
                matrix.postRotate(-rotation.toFloat())
                if (odd) {
                    //如果旋转方向为横竖的旋转需要交换横纵坐标
                    matrix.postTranslate(height / 2, width / 2)
                } else {
                    matrix.postTranslate(width / 2, height / 2)
                }
                val mapRect = RectF(rect)
                matrix.mapRect(mapRect)
                //限制rect在图像范围内，否则bitmap无法识别
                val x = max(0f, min(mapRect.left, pointF.width()))
                val y = max(0f, min(mapRect.top, pointF.height()))
                val dx = max(0f, min(mapRect.width(), pointF.width() - x))
                val dy = max(0f, min(mapRect.height(), pointF.height() - y))
                // Reused to rotate the cropped pixels forward, so the returned bitmap matches what
                // the user saw on screen.
                matrix.reset()
                matrix.postRotate(rotation.toFloat())
                return@withContext CropResult(true).apply {
                    cropRect = Rect(x.toInt(), y.toInt(), (x + dx).toInt(), (y + dy).toInt())
                    this.rotation = rotation
                    this.bitmap = Bitmap.createBitmap(
                        bitmap, x.toInt(), y.toInt(), dx.toInt(), dy.toInt(), matrix, false
                    )
                }
            } catch (e: Exception) {
                Logger2.error("", e)
                return@withContext CropResult(false)
            }
        }
    }

    fun setPage(page: PageInfo) {
        this.page = page
    }

    /**
     * Consumes only the back-key release; all other keys return false.
     */
    override fun onWindowKeyEvent(window: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
    }
}
