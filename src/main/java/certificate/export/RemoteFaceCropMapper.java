/*
 * RxJava function with the same steps as LocalFaceCropMapper, but for a WalleCertificateTask: it
 * records matting_cost as time since stats step 6, starts step 13, fails the stream when the model
 * has no crop box or the engine has no preview, and otherwise marks success and emits the preview.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import certificate.stats.CertStats;
import certificate.stats.CertificateStats;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class RemoteFaceCropMapper
    implements Function
{
    public final Bitmap bitmap;
    public final HashMap params;
    public final WalleCertificateTask processor;

    public RemoteFaceCropMapper(WalleCertificateTask walleCertificateProcessor, HashMap hashmap, Bitmap bitmap1)
    {
        processor = walleCertificateProcessor;
        params = hashmap;
        bitmap = bitmap1;
    }

    @Override
    public final Object apply(Object obj)
    {
        obj = (CertificateModel)obj;
        CertificateEngine engine = processor;
        String s = CertificateStats.elapsedSince(6);
        HashMap hashmap = params;
        hashmap.put("matting_cost", s);
        CertificateStats.markStepStart(13);
        // An empty crop box is taken as no face: the source bitmap goes to checkFaceAndReport and
        // msg "no_face" is written into the shared params map.
        if (engine.isEmptyArray(((CertificateModel) (obj)).getCropBox()))
        {
            engine.checkFaceAndReport(bitmap);
            CertificateStats.setState("no_face");
            hashmap.put("msg", "no_face");
            return Observable.error(new Throwable("can't detect face info"));
        }
        // The preview is read from the engine's model rather than from the incoming model object.
        obj = engine.model.getPreviewBitmap();
        if (obj == null)
        {
            return Observable.error(new Throwable("can't get human crop img"));
        } else
        {
            CertStats.markSuccess(true, hashmap);
            return Observable.just(obj);
        }
    }
}
