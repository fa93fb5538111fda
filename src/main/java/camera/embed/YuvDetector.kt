package camera.embed

import com.bririlin.skcamera.analysis.DetectorPipeline
import com.alrivik.feature.study.main.detector.AnalysisRTDetector

class YuvDetector(private val imageAnalysis: DetectorPipeline, private val listener: EmbedEventCallback) :
    AnalysisRTDetector(imageAnalysis) {
    override fun ensureDetector() {
        if (analyzer == null) {
            val rawDataAnalyzer = YuvRawDataAnalyzer(listener)
            analyzer = rawDataAnalyzer
            imageAnalysis.registerDetector(YuvRawDataAnalyzer::class.java, rawDataAnalyzer)
        }
    }
}
