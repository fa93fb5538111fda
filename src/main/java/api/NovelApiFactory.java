package api;

/**
 * The novel reader's factory of its service API requests. DalmeRiaViewModel creates and keeps one
 * for the open book; nothing asks it for a request yet.
 */
public interface NovelApiFactory {
}
