/*
 * Returns the DataRequester service. If InstrumentAPI supports slot "1", it comes from
 * surgeonFlag's dispatch; otherwise ServiceLocator provides it.
 */
package app.bridge3

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import locator.ServiceLocator

object ShareStatsProvider {

    fun getShareStats(): DataRequester {
        return if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag!!.`surgeon$dispatch`("1", arrayOf()) as DataRequester
        } else {
            ServiceLocator.getService(DataRequester::class.java)!!
        }
    }

    private var surgeonFlag: ISurgeon? = null
}
