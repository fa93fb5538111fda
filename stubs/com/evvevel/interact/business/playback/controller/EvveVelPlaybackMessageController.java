// Stand-in for the live interaction SDK (business.playback.controller): replays a recorded room's
// messages alongside its video; the stand-in has none to replay.
package com.evvevel.interact.business.playback.controller;

import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelPlaybackMessageController extends EvveVelBaseController {
}
