package pickgrid;

import android.graphics.Bitmap;

import com.alrivik.feature.study.share.pdfpick.widget.PdfImagePickItemView;

import io.reactivex.functions.Function;

/** Decodes a picked picture's path into the cover bitmap of its grid cell. */
public class ImageTransformer implements Function<String, Bitmap> {
    @Override
    public Bitmap apply(String path) {
        return PdfImagePickItemView.decodeCover(path);
    }
}
