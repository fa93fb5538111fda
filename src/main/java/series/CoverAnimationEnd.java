package series;

import solvirex.article.SolviRexController;

/**
 * Marks a video-flow source that the flow's stats report as source type 1 (series sources are 2,
 * novel sources 3, any other source 0). No source in the tree is one yet.
 */
public interface CoverAnimationEnd extends SolviRexController {
}
