/*
 * Holds one process-wide map and one index listener. setData publishes a map that getData returns,
 * and notifyListener passes an index to whichever listener setListener stored last. Each method
 * first hands its call to the ISurgeon in $surgeonFlag when InstrumentAPI.support accepts its key.
 */
package app.result

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object ResultCache {
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null
    private var listener: IndexListener? = null
    /**
     * Set to true in init, which runs on first use of the object, so the local isEnabled path
     * returns true.
     */
    private val enabled = AtomicBoolean(false)
    /**
     * Null until setData; AtomicReference makes a map set on one thread visible to getData on
     * another.
     */
    private val data = AtomicReference<Map<String, Any>?>(null)

    init {
        enabled.set(true)
    }

    @Suppress("UNCHECKED_CAST")
    fun getData(): Map<String, Any>? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "7")) {
            return surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this)) as Map<String, Any>?
        }
        return data.get()
    }

    fun isEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "9")) {
            return surgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(this)) as Boolean
        }
        return enabled.get()
    }

    fun notifyListener(index: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon!!.`surgeon$dispatch`("15", arrayOf<Any?>(this, index))
        } else {
            // Nothing happens if no listener is set; each setListener replaces the earlier one.
            listener?.onIndexChanged(index)
        }
    }

    fun setData(map: Map<String, Any>) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, map))
        } else {
            data.set(map)
        }
    }

    fun setListener(listener: IndexListener) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, listener))
        } else {
            this.listener = listener
        }
    }

    interface IndexListener {
        fun onIndexChanged(index: Int)
    }

}
