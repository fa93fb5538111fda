package app.security2;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

/**
 * A security component that signs requests and gives the device's security token.
 */
public interface Component {

    String sign(Context context, String input, String key) throws SecException;

    String getSecurityToken(Context context) throws SecException;

    String signWithNumber(String keyId, String input) throws SecException;
}
