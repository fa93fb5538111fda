package guidecallback;

import android.content.Context;

import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper;

import guidedialog.GuideDialogListener;

/**
 * The publish-success guide outcome as the comment publisher hands it on; the same handling as
 * {@link GuideDialogListener}.
 */
public class GuideDialogCallback extends GuideDialogListener {

    public GuideDialogCallback(PublishSuccessGuideHelper.GuideShowCallback callback, Context context, int entry) {
        super(callback, context, entry);
    }
}
