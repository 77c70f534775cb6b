package app.vpn;

// Enclosing class: StopReason2
public final class StopReasonCompanion {
}
