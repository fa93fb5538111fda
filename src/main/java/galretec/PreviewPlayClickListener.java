package galretec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Tap on the play icon of a video in the preview. The video is handed to the system player (an
 * ACTION_VIEW of its uri and mime type), with read permission on the uri.
 */
class PreviewPlayClickListener implements View.OnClickListener {
    final PreviewPhotoAdapter adapter;
    final Uri uri;
    final String type;

    PreviewPlayClickListener(PreviewPhotoAdapter adapter, Uri uri, String type) {
        this.adapter = adapter;
        this.uri = uri;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }
}
