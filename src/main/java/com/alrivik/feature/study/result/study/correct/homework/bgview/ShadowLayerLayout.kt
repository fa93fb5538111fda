/*
 * Draws a dimmed overlay over a background image area on top of its child views. The selected
 * result rectangle is left see-through and outlined in white, and a numbered circle marks it. The
 * selection arrives through the presenter's drag-rect LiveData, which is observed from
 * construction, and the result lists arrive through setResults. Both store state and invalidate,
 * after which dispatchDraw hands the lists to drawResultRect. Until setBgImageViewRect supplies
 * the image bounds, bgImageRect stays empty, and so does the area the dim layer covers. Most
 * methods first ask InstrumentAPI whether surgeonFlag supports a numbered entry; if it does, they
 * pass their arguments to its dispatch instead of running the local body.
 */
package com.alrivik.feature.study.result.study.correct.homework.bgview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewState
import com.alrivik.ui.resource.ResourceUtil
import homework.correct.result.CorrectResultCoordinate
import homework.correct.result.CorrectResultCoordinate.CalculationResultCoordinate
import homework.correct.result.CorrectResultCoordinate.HomeworkResultCoordinate
import study.result.correct.HomeworkCorrectResultPresenter
import util.ViewUtils

class ShadowLayerLayout(context: Context, presenter: HomeworkCorrectResultPresenter) :
    FrameLayout(context) {
    /**
     * Shared by every drawing step, so each step sets xfermode, style and color first, because an
     * earlier step may have left SRC_IN or STROKE on it.
     */
    private val fillPaint = Paint().apply {
        isAntiAlias = true
    }

    private val bgImageRect = Rect()
    /**
     * A result counts as selected only when its view coordinate equals this rect exactly, by Rect
     * equality.
     */
    private val selectedRect = Rect()

    private var markedResults: List<HomeworkResultCoordinate>? = null
    private var plainResults: List<CalculationResultCoordinate>? = null
    private val markTextPaint = TextPaint()

    init {
        // The presenter serves as the lifecycle owner, so updates follow its lifecycle, and each
        // new drag rect replaces the selection and redraws.
        presenter.getDragRectLiveData()
            .observe(presenter, Observer { rect: Rect -> setSelectedRect(rect) })
    }

    private fun setSelectedRect(rect: Rect) {
        if(InstrumentAPI.support(surgeonFlag,"9")){
            surgeonFlag!!.`surgeon$dispatch`("9",arrayOf(this,rect))
        }else{
            selectedRect.set(rect)
            invalidate()
        }
    }

    /**
     * Dims bgImageRect in an offscreen layer and clears the selected result out of it. Unselected
     * results get an outline and a fill, then the selection gets a white outline and an index
     * mark. With drawBorder false, unselected results get no outline or fill, and
     * CalculationResultCoordinate items never get them.
     */
    private fun drawResultRect(
        canvas: Canvas,
        list: List<CorrectResultCoordinate>,
        drawBorder: Boolean = true
    ) {
        if(InstrumentAPI.support(surgeonFlag,"2")){
            surgeonFlag!!.`surgeon$dispatch`("2",arrayOf(this,canvas,list,drawBorder))
        }else{
            fillPaint.xfermode = null
            fillPaint.style = Paint.Style.FILL
            fillPaint.color = ResourceUtil.getColorWithAlpha(0.4f, Color.BLACK)
            // The layer is bounded by bgImageRect, so the SRC_IN clear empties only this buffer
            // and the children drawn earlier show through; the returned save count is what
            // restoreToCount needs.
            val context = canvas.saveLayer(RectF(bgImageRect), fillPaint)
            canvas.drawRect(bgImageRect, fillPaint)
            for (coordinate in list) {
                // Empty coordinates are skipped, so they can neither match an empty selectedRect
                // nor produce zero-size shapes.
                if(coordinate.getActualViewCoordinate().isEmpty) continue
                if(InstrumentAPI.support(surgeonFlag,"3")){
                    surgeonFlag!!.`surgeon$dispatch`("3",arrayOf(this,canvas,coordinate,drawBorder))
                }else{
                    if (coordinate.getActualViewCoordinate() == selectedRect) {
                        // Clears the selected area out of the dimmed layer
                        fillPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                        fillPaint.style = Paint.Style.FILL
                        fillPaint.color = Color.TRANSPARENT
                        canvas.drawRoundRect(
                            RectF(coordinate.getActualViewCoordinate()),
                            ViewUtils.dpToPx(3),
                            ViewUtils.dpToPx(3),
                            fillPaint
                        )
                    } else {
                        // Unselected results get a translucent white outline from
                        // getPaintColor(false, true), then a translucent black fill from
                        // getPaintColor(true, true) on top of the dim.
                        if (drawBorder && coordinate !is CalculationResultCoordinate) {
                            fillPaint.xfermode = null
                            fillPaint.style = Paint.Style.STROKE
                            fillPaint.color = getPaintColor(false, true)
                            fillPaint.strokeWidth = ViewUtils.dpToPx(1)
                            canvas.drawRoundRect(
                                RectF(coordinate.getActualViewCoordinate()),
                                ViewUtils.dpToPx(3),
                                ViewUtils.dpToPx(3),
                                fillPaint
                            )
                            fillPaint.color = getPaintColor(true,true)
                            fillPaint.style = Paint.Style.FILL
                            canvas.drawRoundRect(
                                RectF(coordinate.getActualViewCoordinate()),
                                ViewUtils.dpToPx(3),
                                ViewUtils.dpToPx(3),
                                fillPaint
                            )
                        }
                    }
                }
            }
            // Compositing the layer back here is what lets the cleared selection reveal the
            // children; everything after this draws straight onto the canvas.
            canvas.restoreToCount(context)

            // The white outline is drawn even when selectedRect matches no entry in list.
            if (!selectedRect.isEmpty) {
                fillPaint.xfermode = null
                fillPaint.style = Paint.Style.STROKE
                fillPaint.color = Color.WHITE
                fillPaint.strokeWidth = ViewUtils.dpToPx(1)
                canvas.drawRoundRect(
                    RectF(selectedRect),
                    ViewUtils.dpToPx(3),
                    ViewUtils.dpToPx(3),
                    fillPaint
                )
            }
            // Takes the first result whose bounds equal the selection, so among duplicates only
            // that one gets the mark.
            val coordinate = list.firstOrNull { it.getActualViewCoordinate() == selectedRect }
            if (coordinate != null) {
                val rect = coordinate.getActualViewCoordinate()
                if(InstrumentAPI.support(surgeonFlag,"4")){
                    surgeonFlag!!.`surgeon$dispatch`("4",arrayOf(this,coordinate,rect,canvas))
                }else{
                    if (coordinate is HomeworkResultCoordinate) {
                        markTextPaint.xfermode = null
                        markTextPaint.style = Paint.Style.FILL
                        markTextPaint.color = Color.parseColor(if(coordinate.state== CorrectItemViewState.CORRECT_RIGHT) "#0D53FF" else "#FF594D")
                        // The circle is centered horizontally on the rect, MARK_OFFSET above its
                        // top edge, with an 11dp radius.
                        val centerY = rect.top.toFloat() - MARK_OFFSET
                        canvas.drawCircle(
                            rect.centerX().toFloat(),
                            centerY,
                            ViewUtils.dpToPx(11),
                            markTextPaint)
                        markTextPaint.color = Color.WHITE
                        markTextPaint.isFakeBoldText = true
                        markTextPaint.textSize = ResourceUtil.dpToPixels(14f)
                        val index = coordinate.index.toString()
                        val x: Float
                        if(InstrumentAPI.support(surgeonFlag,"5")){
                            x = surgeonFlag!!.`surgeon$dispatch`("5",arrayOf(this,rect,markTextPaint,index)) as Float
                        }else{
                            val textWidth = markTextPaint.measureText(index)
                            // Example: a centerX of 200 and a text width of 16 give x = 192, which
                            // centers the number.
                            x = rect.centerX() - textWidth / 2.0f
                        }
                        val y:Float
                        if(InstrumentAPI.support(surgeonFlag,"6")){
                            y = surgeonFlag!!.`surgeon$dispatch`("6",arrayOf(this,centerY,markTextPaint)) as Float
                        }else{
                            val fontMetricsInt = markTextPaint.fontMetricsInt
                            // ascent is negative. With ascent -30 and descent 8, the Int sum -22
                            // halves to -11, so y = centerY + 11, which puts the glyphs' vertical
                            // middle on the circle center.
                            y = centerY-(fontMetricsInt.ascent+fontMetricsInt.descent)/2
                        }
                        canvas.drawText(
                            coordinate.index.toString(),
                            x,
                            y,
                            markTextPaint
                        )
                    }
                }

            }
        }
    }

    /**
     * Returns white for strokes and black for fills. With hasBackground, alpha becomes 100 or 70
     * out of 255; for example, (false, true) gives argb(100, 255, 255, 255).
     */
    private fun getPaintColor(isFill: Boolean, hasBackground: Boolean = false): Int {
        if(InstrumentAPI.support(surgeonFlag,"7")){
            return surgeonFlag!!.`surgeon$dispatch`("7",arrayOf(this,isFill,hasBackground)) as Int
        }else{
            var baseColor = if (isFill) Color.BLACK else Color.WHITE
            if (hasBackground) {
                baseColor = Color.argb(
                    if (isFill) 70 else 100,
                    Color.red(baseColor),
                    Color.green(baseColor),
                    Color.blue(baseColor)
                )
            }
            return baseColor
        }
    }

    /**
     * Either list may be null; both are stored as given and a redraw is requested.
     */
    fun setResults(
        newMarkedResults: List<HomeworkResultCoordinate>?,
        newPlainResults: List<CalculationResultCoordinate>?
    ) {
        if(InstrumentAPI.support(surgeonFlag,"1")){
            surgeonFlag!!.`surgeon$dispatch`("1",arrayOf(this,newMarkedResults,newPlainResults))
        }else{
            markedResults = newMarkedResults
            plainResults = newPlainResults
            invalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children draw first so the overlay lands above them.
        super.dispatchDraw(canvas)
        val marked = markedResults
        val plain = plainResults
        // When both lists are present they share one dim layer, since separate calls would each
        // dim the image again.
        if (marked != null && plain != null) {
            drawResultRect(canvas, marked + plain)
        } else {
            marked?.let {
                drawResultRect(canvas, it)
            }
            plain?.let {
                // A plain list on its own is drawn without outlines or fills on unselected
                // results.
                drawResultRect(canvas, it, drawBorder = false)
            }
        }
    }

    /**
     * Only stores the bounds and requests no redraw, so they take effect on the next draw.
     */
    fun setBgImageViewRect(bgImageViewRect: Rect) {
        if(InstrumentAPI.support(surgeonFlag,"8")){
            surgeonFlag!!.`surgeon$dispatch`("8",arrayOf(this,bgImageViewRect))
        }else{
            bgImageRect.set(bgImageViewRect)
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        // Distance of the index mark's center above the result rect
        private val MARK_OFFSET = ViewUtils.dpToPx(17)
    }
}
