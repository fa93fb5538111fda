package camera.embed

import com.bririlin.skcamera.analysis.ModelInput
import detector.BaseDetector
import iq.EmbedEvent

class YuvRawDataAnalyzer(private val listener: EmbedEventCallback) : BaseDetector("yuv_raw_data") {
    override fun onInit(): Int {
        return 1
    }

    override fun onStart(): Int {
        return 1
    }

    override fun onStop(): Int {
        return 1
    }

    override fun onRelease() {
    }

    override fun analyze(skImage: EmbedEvent, interval: ModelInput?) {
        listener.onEvent(skImage)
    }
}
