/*
 * Adapts an Initializable to WebViewCallback: a web-core load success runs the delegate's init,
 * progress updates are ignored, and a null delegate makes init a no-op.
 */
package app.weakref;

import app.webview.Initializable;
import app.webview.WebViewCallback;

public class ForwardingListener implements Initializable, WebViewCallback {
	private Initializable delegate;

	public ForwardingListener(Initializable delegate) {
		this.delegate = delegate;
	}

	@Override
	public void init() {
		if (delegate != null) {
			delegate.init();
		}
	}

	@Override
	public void onProgressChanged(int progress) { }

	@Override
	public void onWebCoreLoadSuccess() {
		init();
	}
}
