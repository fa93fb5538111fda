package hv;

import su.FlutterPage;

/**
 * A hybrid page of the scan home: a Flutter route that hosts web content; its presenter is
 * HybridPagePresenter.
 */
public class HybridPage extends FlutterPage {
}
