package gp1;

import android.view.View;

import com.alrivik.feature.m3u8tomp4.ui.M3U8VideoListAdapter;

/**
 * Click handler of the M3U8 conversion list's header row: a tap on the header asks the page to
 * refresh the list. Does nothing without a listener.
 */
public final class AiModelConfigManager implements View.OnClickListener {
    private final M3U8VideoListAdapter.OnItemActionListener listener;

    public AiModelConfigManager(M3U8VideoListAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onListRefresh();
        }
    }
}
