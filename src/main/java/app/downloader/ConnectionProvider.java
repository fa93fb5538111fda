/*
 * Gives access to the ConnectionFactory that opens a NetworkConnection for a url.
 */
package app.downloader;

public interface ConnectionProvider {
    ConnectionFactory getConnectionFactory();
}
