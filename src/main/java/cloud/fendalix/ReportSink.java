/*
 * Empty marker interface in this package that declares no methods.
 */
package cloud.fendalix;

public interface ReportSink {
}
