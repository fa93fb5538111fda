package click;

import android.view.View;

import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PublishPostAdapter;
import com.norveza.platform.community.quark.utils.CommunityUtilKt;
import com.norveza.platform.framework.util.ClickUtils;

/**
 * Tap on a picked image of the post editor: opens the image gallery at that image over the
 * editor's images, not downloadable; deleting in the gallery removes the image from the adapter
 * (PublishPostAdapter.removeImage, which also tells the adapter's listener).
 */
public final class PositionClickListener implements View.OnClickListener {
    final PublishPostAdapter adapter;
    final int position;

    public PositionClickListener(PublishPostAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            CommunityUtilKt.openImageGallery(adapter.getImages(), position, false, null, null, null,
                    imageInfo -> PublishPostAdapter.removeImage(adapter, imageInfo));
        }
    }
}
