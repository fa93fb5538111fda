package guidedialog;

import android.content.Context;

import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Gets the outcome of the publish-success motivate guide. When that guide was shown the caller is
 * told so; when it was not, the profile-update guide of {@link PublishSuccessGuideHelper} is
 * tried for the same entry, and it tells the caller.
 */
public class GuideDialogListener implements Function1<Boolean, Unit> {

    private final PublishSuccessGuideHelper.GuideShowCallback callback;
    private final Context context;
    private final int entry;

    public GuideDialogListener(PublishSuccessGuideHelper.GuideShowCallback callback, Context context, int entry) {
        this.callback = callback;
        this.context = context;
        this.entry = entry;
    }

    @Override
    public Unit invoke(Boolean shown) {
        if (Boolean.TRUE.equals(shown)) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            PublishSuccessGuideHelper.tryShowGuide(callback, context, entry, false);
        }
        return Unit.INSTANCE;
    }
}
