package hv;

import android.content.Context;

import com.meltabex.homepage.view.flutter.SKDefaultFlutterPagePresenter;

import flutterloader.FlutterLoader;

/**
 * The presenter of a HybridPage: its Flutter route is loaded as for any Flutter page.
 */
public class HybridPagePresenter extends SKDefaultFlutterPagePresenter {

    public HybridPagePresenter(Context context, HybridPage page, FlutterLoader loader) {
        super(context, page, loader);
    }
}
