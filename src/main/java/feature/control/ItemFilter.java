package feature.control;

/**
 * A filter a backup judger puts its records through before it sends them to be judged.
 */
public interface ItemFilter {
}
