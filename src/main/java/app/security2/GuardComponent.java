package app.security2;

/**
 * The guard side of the security component, created by SecurityComponentManager.getGuardComponent.
 */
public interface GuardComponent {
}
