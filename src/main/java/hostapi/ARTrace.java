package hostapi;

import artrace.ArTrace;

/** The trace of the steps that lead into the scan module (see host.HostServices). */
public interface ARTrace extends ArTrace {
}
