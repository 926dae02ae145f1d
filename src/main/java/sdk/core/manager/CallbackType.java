/*
 * Constant order is the contract: CTYPE_AD is 0, CTYPE_XYX is 1 and CTYPE_MM is 2.
 */
package sdk.core.manager;

/** Config kinds; the native side reports them by ordinal. */
public enum CallbackType {
    CTYPE_AD, CTYPE_XYX, CTYPE_MM
}
