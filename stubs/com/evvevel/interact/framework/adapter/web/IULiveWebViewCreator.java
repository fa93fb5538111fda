// Stand-in for the live interaction SDK (framework.adapter.web): makes the web view a room shows its
// interaction page in (the app supplies it).
package com.evvevel.interact.framework.adapter.web;

public interface IULiveWebViewCreator {

    IULiveWebView create();
}
