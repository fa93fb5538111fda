/*
 * Holds the shared image decoder delegate, whose default throws NotImplementedError from decode,
 * so nothing can be decoded through it until DelegateInitializer.init or a direct assignment
 * replaces it.
 */
package delegate2

import android.content.Context
import com.uc.imagecodec.export.ImageDecodeListener
import com.uc.imagecodec.export.ImageDrawable

object UcImageDecoderHolder {
    var ucImageDecoderDelegate: UcImageDecoderDelegate =
        object : UcImageDecoderDelegate {
            override fun decode(
                context: Context,
                rawData: ByteArray,
                config: ImageDrawable.Config,
                listener: ImageDecodeListener?
            ): ImageDrawable? {
                throw  NotImplementedError("init UCImageDecoderDelegate first.")
            }
        }
}
