package securityguard;

import app.security2.GuardComponent;

/**
 * The guard component of the security guard SDK.
 */
public class SecurityGuardGuardImpl implements GuardComponent {
}
