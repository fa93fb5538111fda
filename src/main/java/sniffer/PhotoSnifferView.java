package sniffer;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.meltabex.homepage.HomePresenter;
import com.meltabex.homepage.view.sniffer.SKSnifferBubbleView;

import service.ScanSnifferProvider;

/**
 * The scan home's photo sniffer hint: a bubble with the sniffed photo (SKSnifferBubbleView). It
 * keeps the home presenter the window hands it.
 */
public class PhotoSnifferView implements ScanSnifferProvider.Bubble {

    private final SKSnifferBubbleView bubbleView;
    private HomePresenter presenter;

    public PhotoSnifferView(Context context) {
        bubbleView = new SKSnifferBubbleView(context);
    }

    public void setPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getFilePath() {
        return bubbleView.getFilePath();
    }

    @Override
    public View getView() {
        return bubbleView;
    }

    @Override
    public void loadFilePath(String path, ValueCallback<Boolean> callback) {
        bubbleView.loadImage(path, callback);
    }

    /** Shows the photo at imagePath; the callback gets true once it is shown. */
    public void show(String imagePath, ValueCallback<Boolean> callback) {
        loadFilePath(imagePath, callback);
    }
}
