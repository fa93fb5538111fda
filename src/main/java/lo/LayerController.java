package lo;

/** Controls the layers of an editor page; an edit mode handler is attached to one. */
public interface LayerController {
}
