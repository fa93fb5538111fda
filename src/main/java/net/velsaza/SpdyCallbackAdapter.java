/*
 * Implements the SPDY callback interface with empty bodies for receiving data, sending data and
 * receiving requests. A subclass then only has to override the callbacks it uses.
 */
package net.velsaza;

import org.android.spdy.SpdySession;
import org.android.spdy.Spdycb;

public class SpdyCallbackAdapter implements Spdycb {

	@Override
	public void spdyDataRecvCallback(SpdySession session, boolean bFin,
			long streamId, int length, Object arg) {

	}

	@Override
	public void spdyDataSendCallback(SpdySession session, boolean bFinish,
			long userToken, int length, Object userObject) {

	}

	@Override
	public void spdyRequestRecvCallback(SpdySession session, long streamId,
			Object userObject) {

	}

}
