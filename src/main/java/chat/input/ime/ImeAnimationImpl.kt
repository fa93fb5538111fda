/*
 * Implements ImeAnimation by giving a default height and passing visibility changes on to the
 * TranslationVisibilityListener. Both methods defer to the surgeon when their key is supported.
 */
package chat.input.ime

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat.input.imeani.ImeAnimation
import app.ui.DimensionHelper

class ImeAnimationImpl(private val inputChange: TranslationVisibilityListener) : ImeAnimation {
    /**
     * Calls the overridable defaultHeight while the object is still being constructed. inputChange
     * is already assigned by then, because constructor properties are set before body initializers
     * run.
     */
    override var currentHeight: Float = defaultHeight()

    override fun defaultHeight(): Float {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as Float
        } else {
            return DimensionHelper.toPx(80f)
        }
    }

    override fun setVisible(visible: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "6")) {
            surgeonFlag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, visible))
        } else {
            // Forwards the visibility change only; currentHeight is left unchanged.
            inputChange.setVisible(visible)
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
