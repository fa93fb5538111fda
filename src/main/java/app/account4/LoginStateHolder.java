/*
 * Pairs a fixed login state with a mutable list of items of any type. Each accessor first asks
 * InstrumentAPI whether $surgeonFlag supports its key, and if so returns or applies the result of
 * surgeon$dispatch instead of touching the field.
 */
package app.account4;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.List;

public class LoginStateHolder<T> {

    // 热修复分发入口
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set once in the constructor and read only by getLoginState.
     */
    private final CameraAccountManager.LoginState loginState;
    /**
     * Null until setItems is called; the given list is stored as is, not copied.
     */
    private List<T> items;

    public LoginStateHolder(CameraAccountManager.LoginState loginState) {
        this.loginState = loginState;
    }

    public CameraAccountManager.LoginState getLoginState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (CameraAccountManager.LoginState) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return loginState;
    }

    public List<T> getItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return items;
    }

    public void setItems(List<T> items) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, items});
            return;
        }
        this.items = items;
    }
}
