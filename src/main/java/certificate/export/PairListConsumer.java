/*
 * Consumer for a list of Pairs whose first element is an image path: for each pair it calls
 * CertificateStats.reportOriginImage with true, that path, the stored tag and the engine's current
 * model. A null list does nothing and second elements are never read.
 */
package certificate.export;

import android.util.Pair;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import certificate.stats.CertificateStats;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class PairListConsumer
    implements Consumer
{
    public final String tag;
    public final CertificateEngine processor;

    public PairListConsumer(CertificateEngine certificateengine, String s)
    {
        processor = certificateengine;
        tag = s;
    }

    @Override
    public final void accept(Object obj)
    {
        List list = (List)obj;
        CertificateEngine certificateengine = processor;
        if (list != null)
        {
            for (Pair pair : (List<Pair>)list)
            {
                // The cast throws ClassCastException if first holds anything but a String.
                String first = (String)pair.first;
                CertificateModel model = certificateengine.model;
                CertificateStats.reportOriginImage(true, first, tag, model);
            }
        }
    }
}
