/*
 * Holds two string keys as public static fields that other code can read.
 */
package core.config;

public class CoreKeys {

    public static String coreUdKey = "CoreUd";


    public static String tokenKey = "token";


}
