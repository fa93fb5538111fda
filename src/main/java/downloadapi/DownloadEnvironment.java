package downloadapi;

import apollo.ApolloDownloadService;

/**
 * The download engine's environment as its implementation (ApolloEnvironment) declares it; the
 * downloads look it up as {@link ApolloDownloadService}.
 */
public interface DownloadEnvironment extends ApolloDownloadService {
}
