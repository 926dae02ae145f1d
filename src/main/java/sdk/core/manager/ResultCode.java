/*
 * Reordering the constants changes the mapping; SUCCESS is 0 and FAIL_CONNECT_ERROR is 3.
 */
package sdk.core.manager;

/** Config download results; the native side reports them by ordinal. */
public enum ResultCode {
    SUCCESS, FAIL_EXPIRES, FAIL_NET, FAIL_CONNECT_ERROR
}
