package app.vpn;

// Enclosing class: VpnErrorCode
public final class ErrorCodeCompanion {
}
