/*
 * Supplies a report's code and name, each as a string.
 */
package app.net.http;

public interface ReportInfo {
    String getReportCode();

    String getReportName();
}
