package net.alletec

/** One network probe, posted by [NetworkProbe.maybeProbe] to the probe thread. */
class AddMorePageData : Runnable {
    override fun run() {
        NetworkProbe.doProbe()
    }
}
