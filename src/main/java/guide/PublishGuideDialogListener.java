package guide;

import android.content.Context;

import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper;

import guidedialog.GuideDialogListener;

/**
 * The publish-success guide outcome as the quick comment box hands it on; the same handling as
 * {@link GuideDialogListener}.
 */
public class PublishGuideDialogListener extends GuideDialogListener {

    public PublishGuideDialogListener(PublishSuccessGuideHelper.GuideShowCallback callback, Context context, int entry) {
        super(callback, context, entry);
    }
}
