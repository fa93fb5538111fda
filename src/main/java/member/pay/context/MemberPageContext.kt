/*
 * Carries the settings for opening a member payment page: entry, source, whether to show a success
 * popup, whether to animate, and an optional callback run on open. equals, hashCode and toString
 * are written out by hand, and each first defers to the surgeon under its own key ("14", "13",
 * "12").
 */
package member.pay.context

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

data class MemberPageContext(
    val payEntry: String,
    val paySource: String,
    val paySuccessPopWindow: Boolean,
    val animated: Boolean,
    val onOpenCallback: (() -> Unit)?,
) {
    /**
     * Compares all five properties, including the callback. Function objects do not override
     * equals, so two contexts holding different lambda instances compare unequal even when every
     * other field matches.
     */
    override fun equals(o: Any?): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "14")) {
            return surgeonFlag!!.`surgeon$dispatch`("14", arrayOf<Any?>(this, o)) as Boolean
        }
        if (this === o) return true
        if (o !is MemberPageContext) return false

        if (payEntry != o.payEntry) return false
        if (paySource != o.paySource) return false
        if (paySuccessPopWindow != o.paySuccessPopWindow) return false
        if (animated != o.animated) return false
        if (onOpenCallback != o.onOpenCallback) return false

        return true
    }

    override fun hashCode(): Int {
        if (InstrumentAPI.support(surgeonFlag, "13")) {
            return surgeonFlag!!.`surgeon$dispatch`("13", arrayOf<Any?>(this)) as Int
        }
        // Uses the usual 31-multiplier fold over the same five properties as equals, which keeps
        // equal objects' hashes equal. Boolean.hashCode gives 1231 for true and 1237 for false. A
        // null callback adds 0, so the last step is just 31 * result.
        var result = payEntry.hashCode()
        result = 31 * result + paySource.hashCode()
        result = 31 * result + paySuccessPopWindow.hashCode()
        result = 31 * result + animated.hashCode()
        result = 31 * result + (onOpenCallback?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        if (InstrumentAPI.support(surgeonFlag, "12")) {
            return surgeonFlag!!.`surgeon$dispatch`("12", arrayOf<Any?>(this)) as String
        }
        // The callback is printed through its own toString, which does not show the lambda's
        // contents.
        return "MemberPageContext(payEntry=$payEntry, paySource=$paySource, paySuccessPopWindow=$paySuccessPopWindow, animated=$animated, onOpenCallback=$onOpenCallback)"
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
