package helper;

/**
 * The quality-check (qc) service's helper object, created fresh by QcHelperSupplier for each
 * request of the service; nothing calls a member of it yet.
 */
public class QcHelper {
}
