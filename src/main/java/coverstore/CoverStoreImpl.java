package coverstore;

/**
 * The cover data store used while the reader works with the user's account. The tree names no
 * account-side source of cover data either, so it answers as the local store does.
 */
public class CoverStoreImpl extends CoverStoreDefault {
}
