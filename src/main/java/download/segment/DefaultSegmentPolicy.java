/*
 * Segment policy class that declares no members of its own beyond the interface.
 */
package download.segment;

public class DefaultSegmentPolicy implements policy.Policies.SegmentPolicy {
}
