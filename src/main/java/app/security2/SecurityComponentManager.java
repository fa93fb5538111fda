/*
 * Singleton that lazily creates, then keeps returning, one Component and one GuardComponent,
 * choosing the implementation by SecurityComponentType. The three instance getters synchronize on
 * the instance, so each field is set at most once, and the calls to getComponentType from the
 * other two getters re-enter the same lock. The type is fixed to SECURITY_GUARD on first request.
 */
package app.security2;

import com.alibaba.wireless.security.open.SecException;
import com.uc.encrypt.component.SecurityComponentType;

import securityguard.SecurityGuardComponent;
import securityguard.SecurityGuardGuardImpl;

public class SecurityComponentManager {
    private SecurityComponentType componentType;
    private Component component;
    private GuardComponent guardComponent;

    public static SecurityComponentManager getInstance() { return SecurityComponentManager.InstanceHolder.INSTANCE; }

    public synchronized Component getComponent() {
        if (component != null) {
            return component;
        } else {
            SecurityComponentType componentType = getComponentType();
            // Only SECURITY_GUARD creates a component; any other type would leave the field null
            // and return null, so the next call would try again.
            switch (componentType) {
                case SECURITY_GUARD:
                    component = new SecurityGuardComponent();
                    break;
            }
            return component;
        }
    }

    public synchronized GuardComponent getGuardComponent() throws SecException {
        if (guardComponent != null) {
            return guardComponent;
        } else {
            SecurityComponentType componentType = getComponentType();
            switch (componentType) {
                case SECURITY_GUARD:
                    guardComponent = new SecurityGuardGuardImpl();
                    break;
            }
            return guardComponent;
        }
    }

    public synchronized SecurityComponentType getComponentType() {
        if (componentType != null) {
            return componentType;
        } else {
            componentType = SecurityComponentType.SECURITY_GUARD;
            return componentType;
        }
    }

    private static class InstanceHolder {
        static SecurityComponentManager INSTANCE = new SecurityComponentManager();
    }
}
