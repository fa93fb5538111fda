package ru;

import android.content.Context;

import com.meltabex.homepage.view.flutter.SKDefaultFlutterPagePresenter;

import flutterloader.FlutterLoader;
import su.FlutterPage;

/**
 * The presenter of a CustomFlutterPage: the Flutter page presenter's behaviour for a page type of
 * its own.
 */
public class CustomFlutterPagePresenter extends SKDefaultFlutterPagePresenter {

    public CustomFlutterPagePresenter(Context context, FlutterPage page, FlutterLoader loader) {
        super(context, page, loader);
    }
}
