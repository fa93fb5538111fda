package veltefen

/**
 * The host's VelteFen facts for the shared player, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface VelteFenInfo
