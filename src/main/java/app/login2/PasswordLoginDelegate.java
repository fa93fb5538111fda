/*
 * Bridges the web core's login-save hooks to FormDataManager. Each of the four callbacks reads the
 * sign-on realm and username from the incoming map, substitutes empty strings for missing keys,
 * logs them and forwards the request. Adds and updates pass the whole map to saveLogin, while
 * lookups and removals pass only the realm and username.
 */
package app.login2;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Vector;

import saveform.SaveFormLogger;

import app.formdata.FormDataManager;

public class PasswordLoginDelegate
        extends com.uc.webview.internal.interfaces.ILoginDelegate
{
    @Override
    public void onAddLogin(HashMap loginData)
    {
        // A null map is dropped without logging or forwarding.
        if (loginData == null) return;
        
        // Keys that are absent or map to null both yield an empty string; a non-String value would
        // fail the cast.
        String signonRealm = "";
        if (loginData.get("signon_realm") != null) {
            signonRealm = (String) loginData.get("signon_realm");
        }
        
        String username = "";
        if (loginData.get("username_value") != null) {
            username = (String) loginData.get("username_value");
        }
        
        String message = String.format("LoginDelegateImpl onAddLogin:%s|%s", signonRealm, username);
        SaveFormLogger.log(message);
        
        FormDataManager.getInstance().saveLogin(loginData, true);
    }
    
    @Override
    public void onGetLogins(HashMap loginData, ValueCallback<Vector<HashMap<String, String>>> callback)
    {
        // With a null map the callback is never invoked, so the web core gets no answer to this
        // lookup.
        if (loginData == null) return;
        
        String signonRealm = "";
        if (loginData.get("signon_realm") != null) {
            signonRealm = (String) loginData.get("signon_realm");
        }
        
        String username = "";
        if (loginData.get("username_value") != null) {
            username = (String) loginData.get("username_value");
        }
        
        String message = String.format("LoginDelegateImpl onGetLogins:%s|%s", signonRealm, username);
        SaveFormLogger.log(message);
        
        // Results go back through the supplied callback rather than a return value.
        FormDataManager.getInstance().getLogins(signonRealm, username, callback);
    }
    
    @Override
    public void onRemoveLogin(HashMap loginData)
    {
        if (loginData == null) return;
        
        String signonRealm = "";
        if (loginData.get("signon_realm") != null) {
            signonRealm = (String) loginData.get("signon_realm");
        }
        
        String username = "";
        if (loginData.get("username_value") != null) {
            username = (String) loginData.get("username_value");
        }
        
        String message = String.format("LoginDelegateImpl onRemoveLogin:%s|%s", signonRealm, username);
        SaveFormLogger.log(message);
        
        FormDataManager.getInstance().removeLogin(signonRealm, username, false);
    }
    
    @Override
    public void onUpdateLogin(HashMap loginData)
    {
        if (loginData == null) return;
        
        String signonRealm = "";
        if (loginData.get("signon_realm") != null) {
            signonRealm = (String) loginData.get("signon_realm");
        }
        
        String username = "";
        if (loginData.get("username_value") != null) {
            username = (String) loginData.get("username_value");
        }
        
        String message = String.format("LoginDelegateImpl onUpdateLogin:%s|%s", signonRealm, username);
        SaveFormLogger.log(message);
        
        // Updates go through the same saveLogin call as adds, so an update for an unknown login is
        // handled however saveLogin treats a new one.
        FormDataManager.getInstance().saveLogin(loginData, true);
    }
}
