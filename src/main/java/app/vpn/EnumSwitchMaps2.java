/*
 * Builds, once at class initialization, tables that map each enum constant's ordinal to a case
 * number counting up from 1, so switch code branches on fixed numbers rather than on ordinals.
 * Each table is sized to the enum's values() count when the class loads. Slots for constants not
 * listed stay 0, which matches no case. Each assignment has its own NoSuchFieldError catch, so a
 * constant missing at run time leaves only its own slot at 0 and the class still loads.
 */
package app.vpn;

/**
 * 枚举 switch 语句使用的序号映射表。
 */
public abstract class EnumSwitchMaps2 {
    /**
     * Indexed by ConnectionState.ordinal(), holding 1 to 15 in the order assigned below; e.g.
     * EVALUATING gives 3.
     */
    public static final int[] $SwitchMap$k3$ConnectionPhase;
    /**
     * Indexed by ArmState.ordinal(): SUSPENDED 1, ARMED 2, NONE 3.
     */
    public static final int[] $SwitchMap$k3$ArmState;
    /**
     * Indexed by TimerKind.ordinal(), holding 1 to 10; e.g. RECYCLE gives 3.
     */
    public static final int[] $SwitchMap$k3$TimerKind;
    /**
     * Filled from CompletionState ordinals, holding 1 to 5; e.g. CANCELLED gives 3.
     */
    public static final int[] $SwitchMap$k3$AttemptResult;
    /**
     * Indexed by SwitchState.ordinal(): ON 1, OFF 2, UNKNOWN 3.
     */
    public static final int[] $SwitchMap$k3$SwitchState;
    /**
     * Filled from RetryState ordinals, holding 1 to 6; e.g. NEEDS_USER gives 3.
     */
    public static final int[] $SwitchMap$k3$WaitState;

    static {
        // Sizing by values() means a constant added later still gets a slot, left at 0 until it is
        // listed here.
        int[] phaseMap = new int[ConnectionState.values().length];
        try {
            phaseMap[ConnectionState.IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.STANDBY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.EVALUATING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.HANDOFF_IN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.WAIT_NETWORK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.PRERECORD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.ATTEMPTING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.CANCELLING.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.CONNECTED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.BACKOFF.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.STOPPING.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.SUSPENDED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.NEEDS_USER.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.RETURNING.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[ConnectionState.LOADING.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        // Each table is published only after all its slots are filled.
        $SwitchMap$k3$ConnectionPhase = phaseMap;
        int[] armMap = new int[ArmState.values().length];
        try {
            armMap[ArmState.SUSPENDED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            armMap[ArmState.ARMED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            armMap[ArmState.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$k3$ArmState = armMap;
        int[] timerMap = new int[TimerKind.values().length];
        try {
            timerMap[TimerKind.WRITE_WAIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.WRITE_RETRY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.RECYCLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.ATTEMPT_DEADLINE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.BACKOFF_DUE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.CONTROL_DEADLINE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.STOP_DEADLINE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.STABLE30.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.STABLE120.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            timerMap[TimerKind.WAIT_CAP.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$k3$TimerKind = timerMap;
        // This table is sized and indexed by CompletionState, not by an enum of the field's name.
        int[] resultMap = new int[CompletionState.values().length];
        try {
            resultMap[CompletionState.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            resultMap[CompletionState.SUPERSEDED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            resultMap[CompletionState.CANCELLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            resultMap[CompletionState.INTENT_ENDED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            resultMap[CompletionState.USER_ACTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$k3$AttemptResult = resultMap;
        int[] switchMap = new int[SwitchState.values().length];
        try {
            switchMap[SwitchState.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SwitchState.OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SwitchState.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$k3$SwitchState = switchMap;
        // Sized and indexed by RetryState.
        int[] waitMap = new int[RetryState.values().length];
        try {
            waitMap[RetryState.BACKOFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            waitMap[RetryState.WAIT_NETWORK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            waitMap[RetryState.NEEDS_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            waitMap[RetryState.IDLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            waitMap[RetryState.STANDBY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            waitMap[RetryState.SUSPENDED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$k3$WaitState = waitMap;
    }
}
