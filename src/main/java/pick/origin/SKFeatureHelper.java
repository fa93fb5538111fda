package pick.origin;

/**
 * The scan module's feature helper as SK holds and hands it out (SK.getSKFeatureHelper); its
 * callers use no member of it yet.
 */
public interface SKFeatureHelper {
}
