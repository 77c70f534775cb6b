/*
 * NONE means no transition happened; each of the other values names the state that was entered.
 */
package app.vpn;

/** 状态迁移种类。 */
public enum StateChange {
    NONE,
    TO_CONNECTED,
    TO_DISCONNECTED,
    TO_ERROR_RETRY,
}
