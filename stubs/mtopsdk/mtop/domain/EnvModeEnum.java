package mtopsdk.mtop.domain;

/**
 * Stand-in for the mobile gateway (MTOP) SDK's server environments: online, pre-release, daily.
 */
public enum EnvModeEnum {
    ONLINE,
    PREPARE,
    TEST
}
