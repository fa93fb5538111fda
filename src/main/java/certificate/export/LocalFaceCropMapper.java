/*
 * RxJava function that checks the model returned by matting and turns it into a stream of the
 * cropped preview Bitmap, writing timing and outcome into the shared params map. It stores
 * matting_cost as the time since stats step 6 and starts step 13.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import certificate.stats.CertStats;
import certificate.stats.CertificateStats;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class LocalFaceCropMapper
    implements Function
{
    public final Bitmap bitmap;
    public final HashMap params;
    public final CertOnlineTask task;

    public LocalFaceCropMapper(CertOnlineTask certonlinetask, HashMap hashmap, Bitmap bitmap1)
    {
        task = certonlinetask;
        params = hashmap;
        bitmap = bitmap1;
    }

    @Override
    public final Object apply(Object obj)
    {
        CertificateModel certificatemodel = (CertificateModel)obj;
        CertificateEngine engine = task;
        String s = CertificateStats.elapsedSince(6);
        HashMap hashmap = params;
        hashmap.put("matting_cost", s);
        CertificateStats.markStepStart(13);
        // An empty crop box counts as no face: the original bitmap goes to checkFaceAndReport and
        // msg "no_face" lands in the map the caller also holds.
        if (engine.isEmptyArray(certificatemodel.getCropBox()))
        {
            engine.checkFaceAndReport(bitmap);
            CertificateStats.setState("no_face");
            hashmap.put("msg", "no_face");
            return Observable.error(new Throwable("can't detect face info"));
        }
        // The preview comes from the engine's own model, not from the incoming one, which is used
        // only for its crop box.
        Bitmap preview = engine.model.getPreviewBitmap();
        if (preview == null)
        {
            return Observable.error(new Throwable("can't get human crop img"));
        } else
        {
            CertStats.markSuccess(true, hashmap);
            return Observable.just(preview);
        }
    }
}
