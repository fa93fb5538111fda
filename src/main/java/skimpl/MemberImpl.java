package skimpl;

import hostapi.MemberHelper;

/**
 * The scan module's member helper as the host hands it out (HostServices.getMember). The interface
 * asks for nothing yet; membership is read through MemberManager.
 */
public class MemberImpl implements MemberHelper {
}
