// Stand-in for the live interaction SDK (framework.adapter.vps): what the SDK asks the app for when
// it plays back a recorded live room, the play URL of a video.
package com.evvevel.interact.framework.adapter.vps;

public interface IEvvevelVpsAdapter {

    void requestPlaybackVideoUrl(String videoId, IEvvevelVpsUrlCallback urlCallback);
}
