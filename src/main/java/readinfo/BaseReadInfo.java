package readinfo;

import audio.AudioBinderInterface;

/**
 * Base of the read info a reader book service loads for one book (the cloud drive book's info
 * and catalog, for instance); the update handlers take any of them.
 */
public class BaseReadInfo extends AudioBinderInterface {
}
