package novelapi;

/**
 * The podcast player panel the host creates for the novel SDK (see AdService.createViewHolder).
 * It declares no member of its own: the host's implementation is a View.
 */
public interface PodcastPlayerView {
}
