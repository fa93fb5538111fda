package popcontent;

/** What a pop request shows; each view type of the pop queue has its own kind of content. */
public abstract class PopContent {
}
