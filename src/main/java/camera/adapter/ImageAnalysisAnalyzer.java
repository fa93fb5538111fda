/*
 * Passes each analyzed camera frame to a FrameListener, wrapped in an EmbedEvent.
 */
package camera.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import iq.EmbedEvent;
import gs.FrameListener;

/**
 * ImageAnalysis.Analyzer 适配器
 * 将 CameraX 的 ImageAnalysis.Analyzer 适配到 FrameListener 接口
 */
public class ImageAnalysisAnalyzer implements ImageAnalysis.Analyzer {
	@NonNull
	private final FrameListener frameListener;
	
	public ImageAnalysisAnalyzer(@NonNull FrameListener frameListener) {
		this.frameListener = frameListener;
	}
	
	@SuppressLint("UnsafeOptInUsageError")
	@Override
	public void analyze(@NonNull ImageProxy image) {
		// A new EmbedEvent is made per frame; analyze never closes the ImageProxy, so the image's
		// lifetime rests with the code handling the event.
		EmbedEvent embedEvent = new EmbedEvent(image);
		frameListener.onFrame(embedEvent);
	}
}
