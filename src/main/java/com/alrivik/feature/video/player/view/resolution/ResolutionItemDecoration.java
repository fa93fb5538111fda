package com.alrivik.feature.video.player.view.resolution;

/** The space between the items of a resolution list; see {@link SpaceItemDecoration}. */
public class ResolutionItemDecoration extends SpaceItemDecoration {

    public ResolutionItemDecoration(int space) {
        super(space);
    }
}
