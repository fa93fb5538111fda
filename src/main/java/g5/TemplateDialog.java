/*
 * Builds a single-button guide dialog from one of two source types, a template guide entry or a
 * retouch editor entry, taking the title and picture from whichever type it is. Any other source
 * leaves both unset. The click listener returns false in every case.
 */
package g5;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesData;
import com.talvovex.home.ASHomeOpenParams;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import app.request.DeeplinkRouter;
import guide.GuideDialog;

/**
 * The guide popped for a "pop_guide_window" open: the first banner of the template (or retouch)
 * guide with its title and picture. Following it opens the banner's link.
 */
public class TemplateDialog extends GuideDialog {

    /**
     * Checked by type both in the constructor and again inside the click listener.
     */
    private final Object source;
    private final String templateId;
    private final ASHomeOpenParams openParams;

    public TemplateDialog(Context context, Object source, String templateId, ASHomeOpenParams openParams) {
        super(context, "去制作");
        this.source = source;
        this.templateId = templateId;
        this.openParams = openParams;
        if (source instanceof ASHomeGalbeTixData) {
            ASHomeGalbeTixData data = (ASHomeGalbeTixData) source;
            setTitle(data.getTitle());
            // A template entry without an image gets a null picture url.
            setImageUrl(data.getImage() != null ? String.valueOf(data.getImage().getUrl()) : null);
        } else if (source instanceof RetouchGuidesData.EditorData) {
            RetouchGuidesData.EditorData data = (RetouchGuidesData.EditorData) source;
            setTitle(data.getTitle());
            setImageUrl(data.getImageUrl());
        }
        setSingleButton();
        setOnClickListener((dialog, id, data) -> {
            // Only a retouch entry opens a link on a yes press, and only when its url is
            // non-empty. Template entries and other button ids go straight to the return.
            if (id == DialogCommandTarget.YES_BUTTON_ID && source instanceof RetouchGuidesData.EditorData) {
                String url = ((RetouchGuidesData.EditorData) source).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    DeeplinkRouter.getInstance().handle(url);
                }
            }
            return false;
        });
    }
}
