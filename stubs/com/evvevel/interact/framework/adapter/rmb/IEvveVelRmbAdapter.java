// Stand-in for the live interaction SDK (framework.adapter.rmb): the app's adapter that the SDK
// takes for its real-time message channel of a room. The stand-in SDK opens no channel, so it asks
// the adapter nothing.
package com.evvevel.interact.framework.adapter.rmb;

public interface IEvveVelRmbAdapter {
}
