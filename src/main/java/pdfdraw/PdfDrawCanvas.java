package pdfdraw;

import com.alrivik.feature.study.pdf.draw.PDFJpegObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What is drawn over one PDF page's picture when the pictures are exported: the images (such as
 * signature strokes) in the order they were added, the later ones on top.
 */
public class PdfDrawCanvas {

    private final List<PDFJpegObject> objects = new ArrayList<>();

    public void addObject(PDFJpegObject object) {
        if (object != null) {
            objects.add(object);
        }
    }

    public List<PDFJpegObject> getObjects() {
        return Collections.unmodifiableList(objects);
    }
}
