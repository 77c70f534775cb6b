/*
 * Supports an always-on VPN in five areas: it answers DNS queries from a list of raw addresses,
 * derives one status snapshot with its user-facing presentation from config, state and device
 * facts, turns link addresses into IPv4 prefixes and routes, computes jittered retry delays, and
 * connects to a native tun lease socket. buildDnsReply and buildErrorReply each call parseQuery,
 * and the question end offset it returns decides how much of the query is echoed back. buildState
 * calls resolveStatusReason, getStatusReason, isActive and recoveringStatus, and all of them read
 * only their arguments. addRoutes takes VpnIpv4Prefix values of the kind ipv4Prefixes builds.
 * Apart from the constant delay tables and INSTANCE, the class keeps no state, and connectLease
 * alone retries in a loop and starts a thread.
 */
package app.vpn;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.VpnService;
import android.os.Build;
import android.util.Log;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.norretix.quotahub.NativeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("all")
public final class AlwaysOnUtils {

    /**
     * Backoff schedule that retryDelay uses for every level except BASIC: attempt n takes entry
     * n-1, and attempts past the fifth fall back to a fixed 300000 ms.
     */
    public static final long[] retryDelaysMs = {1000L, 3000L, 10000L, 30000L, 60000L};
    /**
     * Schedule retryDelay uses at the BASIC level; once its three entries are used, retryDelay
     * returns null instead of a delay.
     */
    public static final long[] shortDelaysMs = {1000L, 3000L, 10000L};
    public static final long[] writeRetryDelaysMs = {1000L, 3000L, 10000L};
    /**
     * Shared instance; connectLease accepts an AlwaysOnUtils as its transport and passes it on to
     * TunLease.
     */
    public static final AlwaysOnUtils INSTANCE = new AlwaysOnUtils();

    public static void logInfo(String code) {
        Log.i("AlwaysOn", code);
    }

    /**
     * Parses a single-question DNS query; returns null when the packet is not a
     * plain query with one question of class IN.
     */
    public static Question parseQuery(byte[] query) {
    // The minimum of 17 bytes is the 12-byte header, one zero byte for the root name and 4 bytes
    // of type and class; 65535 is the largest DNS message size.
    int size = query.length;
    // The header must declare exactly one question (QDCOUNT at offset 4). The mask 248 on byte 2
    // requires QR, OPCODE and AA to be zero, so only standard queries pass, while TC and RD may be
    // set.
    if (17 <= size && size < 65536 && readU16(4, query) == 1 && (query[2] & 248) == 0) {
        List qname = new ArrayList();
        // The question name starts right after the 12-byte header and is read as length-prefixed
        // labels. Compression pointers are never followed, because any length above 63 is
        // rejected.
        int pos = 12;
        int maxPosition = query.length;
        int qend = pos;
        loop0: while (true) {
            // If the bytes run out before the zero terminator, the loop exits with qend equal to
            // the length, and the bounds check on afterName then returns null.
            if (qend < maxPosition) {
                int nextPos = qend + 1;
                int len = query[qend] & 255;
                if (len == 0) {
                    qend = nextPos;
                    break loop0;
                } else if (len > 63) {
                    return null;
                } else {
                    qend = nextPos + len;
                    // The label must be followed by at least one more byte, either the next length
                    // or the terminator, so a label that ends exactly at the packet end is
                    // rejected.
                    if (qend >= query.length) {
                        return null;
                    }
                    byte[] label = Arrays.copyOfRange(query, nextPos, qend);
                    int maxPosition2 = label.length;
                    // Each label byte must be printable ASCII from 33 to 126. A space, a control
                    // byte or a non-ASCII byte rejects the whole query.
                    for (int i = 0; i < maxPosition2; i++) {
                        int b = label[i] & 255;
                        if (33 > b || b >= 127) {
                            return null;
                        }
                    }
                    int maxPosition3 = label.length;
                    // A literal dot inside a label is also rejected, so joining the labels with
                    // dots below cannot be ambiguous.
                    for (int i2 = 0; i2 < maxPosition3; i2++) {
                        if (label[i2] == 46) {
                            return null;
                        }
                    }
                    qname.add(new String(label, Charsets.UTF_8));
                }
            } else {
                break;
            }
        }
        // afterName is the offset just past QTYPE and QCLASS. It becomes the Question end, which
        // buildErrorReply uses to copy the question section.
        int afterName = qend + 4;
        // QCLASS must be 1 (IN). Example: for example.com the name occupies bytes 12 to 24, so
        // qend is 25, QTYPE is read at 25, QCLASS at 27, and afterName is 29.
        if (afterName <= query.length && readU16(qend + 2, query) == 1) {
            String joined;
            // A query for the root name has no labels and is reported as a single dot.
            if (qname.isEmpty()) {
                joined = ".";
            } else {
                joined = String.join(".", qname);
            }
            String name = joined;
            // Names longer than 253 characters in dotted form are rejected, even when each label
            // was valid.
            if (name.length() > 253) {
                return null;
            }
            return new Question(name, readU16(qend, query), afterName);
        }
        return null;
    }
    return null;
}

    /**
     * Reads a big-endian unsigned 16-bit value from offsets at and at+1, so both must lie inside
     * d. Example: bytes 0x01, 0x1C give 284.
     */
    public static int readU16(int at, byte[] d) {
        return ((d[at] & 255) << 8) | (d[at + 1] & 255);
    }

    /**
     * Lockdown status: the same resolution as resolveStatusReason, fed the last lockdown value
     * recorded in state and no live value.
     */
    public static Pair getStatusReason(AoConfig config, AoState state, VpnFacts facts) {
    return resolveStatusReason(config, state, facts, null, state.getLastSeenLockdown());
}

    /**
     * Returns the switch value paired with the source it came from. Below SDK 29 the result is
     * always UNKNOWN with source none. From 29 on, lastSeen is returned with source lastSeen,
     * unless it is UNKNOWN, which again yields none.
     */
    public static Pair resolveStatusReason(AoConfig config, AoState state, VpnFacts facts, SwitchState live, SwitchState lastSeen) {
        if (config.getSdk() < 29) {
            return new Pair(SwitchState.UNKNOWN, "none");
        }
        if (lastSeen == SwitchState.UNKNOWN) {
            return new Pair(SwitchState.UNKNOWN, "none");
        }
        return new Pair(lastSeen, "lastSeen");
    }

    /**
     * Always-on handling counts as active only when the effective compile level is not OFF and the
     * run state is not IDLE. buildState uses this to hide the presentation and to fall back to the
     * default stop disposition.
     */
    public static boolean isActive(AoConfig config, AoState state) {
        return config.effectiveCompileLevel() != DiagnosticLevel.OFF && state.getRunState() != ConnectionState.IDLE;
    }

    /**
     * Unparseable queries get rcode 1, and types other than A (1) and AAAA (28) get rcode 4; both
     * replies carry no answers. Each answer must be exactly 4 bytes long for A or 16 for AAAA, and
     * entries of any other length are skipped.
     */
    public static byte[] buildDnsReply(byte[] query, ArrayList answers) throws IOException {
    Question pq = parseQuery(query);
    if (pq == null) {
        return buildErrorReply(1, query);
    }
    // Example: QTYPE 28 gives wantLen 16, so a 4-byte IPv4 entry in answers is dropped for an AAAA
    // query.
    int wantLen = pq.getType() != 1 ? pq.getType() != 28 ? -1 : 16 : 4;
    if (wantLen == -1) {
        return buildErrorReply(4, query);
    }
    List matching = new ArrayList();
    Iterator it = answers.iterator();
    while (it.hasNext()) {
        Object answer = it.next();
        if (((byte[]) answer).length == wantLen) {
            matching.add(answer);
        }
    }
    // Drop duplicate addresses, comparing them by content.
    Set seen = new HashSet();
    List uniq = new ArrayList();
    Iterator it2 = matching.iterator();
    while (it2.hasNext()) {
        byte[] addr = (byte[]) it2.next();
        // Arrays compare by identity, so each address becomes a list of Bytes, whose equals and
        // hashCode compare content. The branches for lengths 0 and 1 build the same kind of key.
        List addrKey;
        int addrLength = addr.length;
        if (addrLength != 0) {
            if (addrLength != 1) {
                List addrBytes = new ArrayList(addr.length);
                for (byte b : addr) {
                    addrBytes.add(Byte.valueOf(b));
                }
                addrKey = addrBytes;
            } else {
                addrKey = CollectionsKt.listOf(addr[0]);
            }
        } else {
            addrKey = CollectionsKt.emptyList();
        }
        // Set.add returns false for a repeat, so the first occurrence wins and the input order is
        // kept.
        if (seen.add(addrKey)) {
            uniq.add(addr);
        }
    }
    // At most 32 answers are kept, which also keeps ANCOUNT within the single low byte written
    // below.
    List top = CollectionsKt.take(uniq, 32);
    // With rcode 0, buildErrorReply already supplies the echoed ID, the response flags, QDCOUNT 1
    // and the copied question, so only ANCOUNT is set afterwards.
    byte[] header = buildErrorReply(0, query);
    header[6] = 0;
    header[7] = (byte) top.size();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(header);
    DataOutputStream out2 = new DataOutputStream(out);
    try {
        Iterator it3 = top.iterator();
        while (it3.hasNext()) {
            byte[] addr2 = (byte[]) it3.next();
            // Answer record: name pointer to the question, query type, class IN, TTL 30s.
            out2.writeShort(49164);
            out2.writeShort(pq.getType());
            out2.writeShort(1);
            out2.writeInt(30);
            // RDLENGTH equals the address length, so each A record adds 16 bytes and each AAAA
            // record adds 28.
            out2.writeShort(addr2.length);
            out2.write(addr2);
        }
    } catch (Throwable th) {
        try {
            throw th;
        } finally {
            CloseableKt.closeFinally(out2, th);
        }
    }
    out2.close();
    // close on the DataOutputStream flushes into the byte stream, so the array returned here holds
    // the header followed by every record.
    byte[] bArray = out.toByteArray();
    return bArray;
}

    /**
     * With a parseable query the copy runs through the end of the question, so the question is
     * echoed and QDCOUNT is 1. Otherwise a bare 12-byte header with QDCOUNT 0 is returned.
     */
    public static byte[] buildErrorReply(int rcode, byte[] query) {
    Question pq = parseQuery(query);
    byte[] r = pq == null ? new byte[12] : Arrays.copyOf(query, pq.getEnd());
    // The query ID is echoed when at least two bytes exist; for shorter input the ID stays zero.
    if (query.length >= 2) {
        r[0] = query[0];
        r[1] = query[1];
    }
    Byte bValueOf = 2 < query.length ? Byte.valueOf(query[2]) : null;
    // Sets QR and copies only RD (bit 0 of byte 2) from the query, which clears OPCODE, AA and TC.
    // Example: a query byte 2 of 0x01 gives 0x81, and 0x00 gives 0x80.
    r[2] = (byte) (((bValueOf != null ? bValueOf.byteValue() & 1 : 0) | 128) & 255);
    // Byte 3 carries RA (128) with the rcode in its low bits, so rcode 4 gives 0x84.
    r[3] = (byte) (rcode | 128);
    r[4] = 0;
    r[5] = pq == null ? (byte) 0 : (byte) 1;
    // ANCOUNT, NSCOUNT and ARCOUNT are cleared, because the copied query may carry nonzero counts
    // there.
    for (int i = 6; i < 12; i++) {
        r[i] = 0;
    }
    return r;
}

    /**
     * Picks the reason code for the RECOVERING phase, checked in this order: waiting for network,
     * then an attempt resumed by in-place restart, then an observed lockdown of ON, then UNKNOWN,
     * and any other value last.
     */
    public static AoPresentation recoveringStatus(AoState state, VpnFacts facts, SwitchState lockdownObs) {
        String reason;
        ConnectionState runState = state.getRunState();
        ConnectionState connectionState = ConnectionState.WAIT_NETWORK;
        if (runState == connectionState) {
            reason = "1";
        } else if (state.getRunState() == ConnectionState.ATTEMPTING && state.getOrigin() == ResumeReason.INPLACE_RESTART) {
            reason = "28";
        } else if (lockdownObs == SwitchState.ON) {
            reason = "3b";
        } else if (lockdownObs == SwitchState.UNKNOWN) {
            reason = "3b-maybe";
        } else {
            reason = "3a-2";
        }
        return new AoPresentation(VpnPhase.RECOVERING, reason, null, null, 26);
    }

    /**
     * Derives the snapshot for sequence number seq in separate steps: the status pairs, the last
     * reason, ownership, the stability window, the stop disposition, the recovering flag and the
     * presentation, each from the same config, state and facts.
     */
    public static AoSnapshot buildState(AoConfig config, AoState state, VpnFacts facts, long seq) {
    VpnOwnership vpnOwnership;
    AoStopDisposition networkAllowance;
    boolean actualSystemVpn;
    boolean isRecovering;
    AoPresentation presentation;
    ResumeReason resumeReason = state.getOrigin();
    List queue = state.getLoadingQueue();
    AoRecord rec = state.getRecord();
    StartFailure startFailure = state.getNeeds();
    // Always-on status goes through the same resolver as lockdown, but with the last seen
    // always-on value read from the field.
    Pair alwaysOnStatus = resolveStatusReason(config, state, facts, null, state.lastSeenAlwaysOn);
    SwitchState alwaysOn = (SwitchState) alwaysOnStatus.component1();
    String alwaysOnSource = (String) alwaysOnStatus.component2();
    Pair lockdownStatus = getStatusReason(config, state, facts);
    SwitchState lockdown = (SwitchState) lockdownStatus.component1();
    String lockdownSource = (String) lockdownStatus.component2();
    ConnectionState run = state.getRunState();
    String effectiveLastReason;
    // While the run state is NEEDS_USER, the last reason is the start failure name, or NONE when
    // there is no failure. In every other state it is the record's last reason.
    if (run == ConnectionState.NEEDS_USER) {
        if (startFailure != null) {
            effectiveLastReason = startFailure.name();
            if (effectiveLastReason == null) {
                effectiveLastReason = "NONE";
            }
        } else {
            effectiveLastReason = "NONE";
        }
    } else {
        effectiveLastReason = rec.getLastReason().name();
    }
    long aoRev = rec.getAoRev();
    long qualEpoch = rec.getQualEpoch();
    DiagnosticLevel compileLevel = config.effectiveCompileLevel();
    boolean inScopeNow = isActive(config, state);
    ConnectionState run2 = state.getRunState();
    ResumeReason resumeReason2 = state.getOrigin();
    // With compile level OFF the ownership is DART_NORMAL whatever the run state. Otherwise each
    // run state maps to one of four owners, and a state not listed throws.
    if (config.effectiveCompileLevel() == DiagnosticLevel.OFF) {
        vpnOwnership = VpnOwnership.DART_NORMAL;
    } else {
        switch (run2) {
            case IDLE:
                vpnOwnership = VpnOwnership.DART_NORMAL;
                break;
            case HANDOFF_IN:
            case RETURNING:
                vpnOwnership = VpnOwnership.TRANSFERRING;
                break;
            case EVALUATING:
            case WAIT_NETWORK:
            case PRERECORD:
            case ATTEMPTING:
            case CANCELLING:
            case CONNECTED:
            case BACKOFF:
                vpnOwnership = VpnOwnership.KOTLIN_ALWAYS_ON;
                break;
            case LOADING:
            case STANDBY:
            case STOPPING:
            case SUSPENDED:
            case NEEDS_USER:
                vpnOwnership = VpnOwnership.NONE;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
    ConnectionState connectionState2 = ConnectionState.SUSPENDED;
    // A stability window is reported only while the run state is SUSPENDED.
    String stabilityWindow = run2 == connectionState2 ? "BOOT_OR_UPGRADE" : null;
    boolean regGateActive = isActive(config, state);
    // Stop disposition, in order: inactive gives DEFAULT; STOPPING gives NO with the stored stop
    // target, or NONE when unset; a SUSPENDED run state or a desired SUSPENDED record gives NO
    // with target SUSPENDED; RETURNING gives DEFAULT; anything else depends on the system VPN
    // check.
    if (!regGateActive) {
        networkAllowance = AoStopDisposition.DEFAULT;
    } else if (run2 == ConnectionState.STOPPING) {
        ArmState stopTarget = state.getStopTarget();
        if (stopTarget == null) {
            stopTarget = ArmState.NONE;
        }
        networkAllowance = new AoStopDisposition(NetworkAllowance.NO, stopTarget);
    } else if (run2 == connectionState2 || rec.getDesired() == ArmState.SUSPENDED) {
        networkAllowance = new AoStopDisposition(NetworkAllowance.NO, ArmState.SUSPENDED);
    } else if (run2 == ConnectionState.RETURNING) {
        networkAllowance = AoStopDisposition.DEFAULT;
    } else {
        // System evidence decides outright. While LOADING, any SystemEntry in the queue counts.
        // Otherwise an ARMED record counts for the listed running states, and for ATTEMPTING only
        // when the resume was automatic or an in-place restart.
        if (state.getSysEvidence()) {
            actualSystemVpn = true;
        } else if (run2 == ConnectionState.LOADING) {
            actualSystemVpn = false;
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                if ((StateBase) it.next() instanceof SystemEntry) {
                    actualSystemVpn = true;
                    break;
                }
            }
        } else if (rec.getDesired() == ArmState.ARMED) {
            switch (run2) {
                case HANDOFF_IN:
                case EVALUATING:
                case WAIT_NETWORK:
                case PRERECORD:
                case CANCELLING:
                case CONNECTED:
                case BACKOFF:
                    actualSystemVpn = true;
                    break;
                case ATTEMPTING:
                    actualSystemVpn = resumeReason != null && (resumeReason.isAutomatic() || resumeReason == ResumeReason.INPLACE_RESTART);
                    break;
                default:
                    actualSystemVpn = false;
                    break;
            }
        } else {
            actualSystemVpn = false;
        }
        // When the check holds, the allowance mirrors lockdown status: ON gives WILL, OFF gives NO
        // and UNKNOWN gives MAY, each with target SUSPENDED.
        if (actualSystemVpn) {
            NetworkAllowance allowance;
            switch ((SwitchState) getStatusReason(config, state, facts).component1()) {
                case ON:
                    allowance = NetworkAllowance.WILL;
                    break;
                case OFF:
                    allowance = NetworkAllowance.NO;
                    break;
                case UNKNOWN:
                    allowance = NetworkAllowance.MAY;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            networkAllowance = new AoStopDisposition(allowance, ArmState.SUSPENDED);
        } else {
            networkAllowance = AoStopDisposition.DEFAULT;
        }
    }
    boolean pendingRestart = state.getPendingRestart();
    boolean deviceUnlock = state.getUserIntentPending();
    boolean postNotifications = facts.getPostNotifications();
    // isRecovering is true for every running or transitional state and false for IDLE, STANDBY,
    // SUSPENDED and NEEDS_USER. While LOADING it is true only if some queued entry reports a
    // failure.
    isRecovering = false;
    switch (run2) {
        case IDLE:
        case STANDBY:
        case SUSPENDED:
        case NEEDS_USER:
            break;
        case LOADING:
            Iterator queueIt = queue.iterator();
            while (queueIt.hasNext()) {
                if (((StateBase) queueIt.next()).isFailure()) {
                    isRecovering = true;
                    break;
                }
            }
            break;
        case HANDOFF_IN:
        case RETURNING:
        case EVALUATING:
        case WAIT_NETWORK:
        case PRERECORD:
        case ATTEMPTING:
        case CANCELLING:
        case CONNECTED:
        case BACKOFF:
        case STOPPING:
            isRecovering = true;
            break;
        default:
            throw new NoWhenBranchMatchedException();
    }
    // The presentation is HIDDEN whenever isActive is false. Otherwise it is chosen per run state,
    // with lockdown status read once for the states that need it.
    if (!isActive(config, state)) {
        presentation = new AoPresentation(VpnPhase.HIDDEN, null, null, null, 30);
    } else {
        SwitchState lockdownObs = (SwitchState) getStatusReason(config, state, facts).component1();
        switch (run2) {
            case IDLE:
                presentation = new AoPresentation(VpnPhase.HIDDEN, null, null, null, 30);
                break;
            case HANDOFF_IN:
            case EVALUATING:
            case WAIT_NETWORK:
            case PRERECORD:
            case BACKOFF:
                presentation = recoveringStatus(state, facts, lockdownObs);
                break;
            case LOADING:
                presentation = new AoPresentation(VpnPhase.CONNECTING, null, null, null, 30);
                break;
            case ATTEMPTING:
                ResumeReason resumeReason4 = resumeReason;
                // Automatic or in-place-restart attempts show as recovering, and all other
                // attempts show as connecting.
                boolean automatic2 = resumeReason4 != null && (resumeReason4.isAutomatic() || resumeReason4 == ResumeReason.INPLACE_RESTART);
                if (automatic2) {
                    presentation = recoveringStatus(state, facts, lockdownObs);
                } else {
                    presentation = new AoPresentation(VpnPhase.CONNECTING, null, null, null, 30);
                }
                break;
            case RETURNING:
                presentation = new AoPresentation(VpnPhase.CONNECTED, null, null, null, 30);
                break;
            case CONNECTED:
                // A pending restart adds a reason code and the APPLY_NOW button to the connected
                // presentation.
                if (state.getPendingRestart()) {
                    presentation = new AoPresentation(VpnPhase.CONNECTED, "20", null, SetsKt.setOf(AoButton.APPLY_NOW), 10);
                } else {
                    presentation = new AoPresentation(VpnPhase.CONNECTED, null, null, null, 30);
                }
                break;
            case STANDBY:
                presentation = new AoPresentation(VpnPhase.NOT_CONNECTED, "27", null, SetsKt.setOf(AoButton.CONNECT), 8);
                break;
            case STOPPING:
                presentation = new AoPresentation(VpnPhase.DISCONNECTING, null, null, null, 30);
                break;
            case CANCELLING:
                CancelPlan cancel = state.getCancel();
                // A cancel plan marked revoked shows as disconnecting. A missing plan or an
                // unrevoked one shows as recovering.
                boolean revoked = cancel != null && cancel.getRevoked();
                if (revoked) {
                    presentation = new AoPresentation(VpnPhase.DISCONNECTING, null, null, null, 30);
                } else {
                    presentation = recoveringStatus(state, facts, lockdownObs);
                }
                break;
            case SUSPENDED:
                String sysExtra = null;
                // Lockdown ON or UNKNOWN adds an extra code and an OPEN_VPN_SETTINGS button beside
                // RESUME, while OFF shows RESUME alone.
                switch (lockdownObs) {
                    case ON:
                        sysExtra = "4b";
                        break;
                    case OFF:
                        sysExtra = null;
                        break;
                    case UNKNOWN:
                        sysExtra = "4b-maybe";
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                Set controls = sysExtra != null ? SetsKt.setOf(new AoButton[]{AoButton.RESUME, AoButton.OPEN_VPN_SETTINGS}) : SetsKt.setOf(AoButton.RESUME);
                presentation = new AoPresentation(VpnPhase.PAUSED, "4", sysExtra, controls, 2);
                break;
            case NEEDS_USER:
                // A missing start failure is presented as ATTEMPTS_EXHAUSTED, though
                // effectiveLastReason above still reports NONE for it.
                if (startFailure == null) {
                    startFailure = StartFailure.ATTEMPTS_EXHAUSTED;
                }
                String sysExtra3 = null;
                switch (lockdownObs) {
                    case ON:
                        sysExtra3 = "37-on";
                        break;
                    case OFF:
                        sysExtra3 = null;
                        break;
                    case UNKNOWN:
                        sysExtra3 = "37-maybe";
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                Set reasonControls = null;
                // Both switches index the same map. A new StartFailure constant needs a case in
                // each, or NoWhenBranchMatchedException is thrown.
                int controlsCase = PhaseSwitchMaps.$EnumSwitchMapping$2[startFailure.ordinal()];
                String str = null;
                switch (controlsCase) {
                    case 1:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                        reasonControls = SetsKt.setOf(AoButton.CONNECT);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        reasonControls = SetsKt.setOf(new AoButton[]{AoButton.UPDATE_SUBSCRIPTION, AoButton.CONNECT});
                        break;
                    case 5:
                        reasonControls = SetsKt.setOf(AoButton.OPEN_SPLIT_TUNNELING);
                        break;
                    case 6:
                        reasonControls = SetsKt.setOf(new AoButton[]{AoButton.CONNECT, AoButton.OPEN_VPN_SETTINGS});
                        break;
                    case 9:
                        reasonControls = SetsKt.emptySet();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // OPEN_VPN_SETTINGS joins the reason's buttons whenever lockdown is ON or UNKNOWN,
                // and union keeps each button once. Example: case 6 with lockdown ON still yields
                // just CONNECT and OPEN_VPN_SETTINGS.
                Set mergedControls = CollectionsKt.union(reasonControls, sysExtra3 != null ? SetsKt.setOf(AoButton.OPEN_VPN_SETTINGS) : SetsKt.emptySet());
                int textCase = PhaseSwitchMaps.$EnumSwitchMapping$2[startFailure.ordinal()];
                switch (textCase) {
                    case 1:
                        str = "12";
                        break;
                    case 2:
                        str = "13";
                        break;
                    case 3:
                        str = "33";
                        break;
                    case 4:
                        str = "14";
                        break;
                    case 5:
                        str = "34";
                        break;
                    case 6:
                        str = "9";
                        break;
                    case 7:
                        str = "10";
                        break;
                    case 8:
                        str = "11";
                        break;
                    case 9:
                        str = "19";
                        break;
                    case 10:
                        str = "35";
                        break;
                    case 11:
                        str = "36";
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                presentation = new AoPresentation(VpnPhase.NEEDS_USER, str, sysExtra3, mergedControls, 2);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
    // The fields are passed by position, so this order must match the AoSnapshot constructor.
    return new AoSnapshot(seq, aoRev, qualEpoch, compileLevel, inScopeNow, run2, resumeReason2, vpnOwnership, effectiveLastReason, stabilityWindow, alwaysOn, alwaysOnSource, lockdown, lockdownSource, networkAllowance, pendingRestart, deviceUnlock, postNotifications, isRecovering, presentation);
}

    /**
     * Turns the link's IPv4 addresses into network prefixes and skips any that overlap a reserved
     * range. Non-IPv4 addresses and prefix lengths outside 1 to 32 are dropped, and a null address
     * list counts as empty.
     */
    public static ArrayList ipv4Prefixes(LinkProperties p) {
    Iterable iterableLinkAddresses = p.getLinkAddresses();
    if (iterableLinkAddresses == null) {
        iterableLinkAddresses = CollectionsKt.emptyList();
    }
    List lst = new ArrayList();
    for (LinkAddress la : (Iterable<LinkAddress>) iterableLinkAddresses) {
        VpnIpv4Prefix vpnIpv4PrefixFromAddressAndPrefixLength = null;
        if (la.getAddress() instanceof Inet4Address) {
            VpnIpv4Prefix multicastPrefix = Ipv4Prefixes.getMULTICAST_PREFIX();
            byte[] address = la.getAddress().getAddress();
            int prefixLength = la.getPrefixLength();
            // Prefix length 0 is excluded here. The int shift by 32 below would wrap to a shift of
            // 0 in Java and give a full mask instead of an empty one.
            if (address.length == 4 && 1 <= prefixLength && prefixLength < 33) {
                if (!(address.length == 4 && prefixLength >= 0 && prefixLength < 33)) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                int count = address.length;
                long value = 0;
                for (int index = 0; index < count; index++) {
                    // Packs the four bytes big-endian into a long, so the value stays unsigned.
                    value = (value << 8) | (address[index] & 255);
                }
                VpnIpv4Prefix it = new VpnIpv4Prefix(value & (4294967295L & ((long) ((-1) << (32 - prefixLength)))), prefixLength);
                List<VpnIpv4Prefix> reservedPrefixes = Ipv4Prefixes.getRESERVED_PREFIXES();
                // Skip addresses that overlap a reserved range.
                boolean overlapsReserved = false;
                if (!reservedPrefixes.isEmpty()) {
                    for (VpnIpv4Prefix other : reservedPrefixes) {
                        // Containment is checked in both directions, so a wider link prefix that
                        // covers a reserved range is skipped, as is one that lies inside it.
                        if (it.contains(other) || other.contains(it)) {
                            overlapsReserved = true;
                            break;
                        }
                    }
                }
                if (!overlapsReserved) {
                    vpnIpv4PrefixFromAddressAndPrefixLength = it;
                }
            }
        }
        VpnIpv4Prefix vpnIpv4PrefixFromAddressAndPrefixLength2 = vpnIpv4PrefixFromAddressAndPrefixLength;
        if (vpnIpv4PrefixFromAddressAndPrefixLength2 != null) {
            lst.add(vpnIpv4PrefixFromAddressAndPrefixLength2);
        }
    }
    return (ArrayList) lst;
}

    /**
     * On API 33 and later, all of IPv4 is routed into the tunnel and each given prefix is
     * excluded. Earlier versions have no excludeRoute, so explicit routes are added instead. Every
     * address array is 4 bytes long before it reaches InetAddress.getByAddress.
     */
    public static void addRoutes(VpnService.Builder builder, List incResolved) throws UnknownHostException {
        if (Build.VERSION.SDK_INT >= 33) {
            builder.addRoute("0.0.0.0", 0);
            for (VpnIpv4Prefix inc : (List<VpnIpv4Prefix>) incResolved) {
                byte[] ba = new byte[4];
                for (int i = 0; i < 4; i++) {
                    // Unpacks the 32-bit value big-endian; for example 0xC0A80100 yields 192, 168,
                    // 1, 0.
                    ba[i] = (byte) (inc.getAddress() >> (24 - (i * 8)));
                }
                builder.excludeRoute(AndroidCompat.toIpPrefix(InetAddress.getByAddress(ba), inc.length));
            }
        } else {
            // Without route exclusion, route everything outside the given prefixes.
            List merged = Ipv4Prefixes.mergePrefixes(incResolved);
            ArrayList exc = new ArrayList();
            Ipv4Prefixes.addExcluded(merged, exc, new VpnIpv4Prefix(0L, 0));
            for (Object element : exc) {
                VpnIpv4Prefix inc2 = (VpnIpv4Prefix) element;
                byte[] ba2 = new byte[4];
                for (int i2 = 0; i2 < 4; i2++) {
                    ba2[i2] = (byte) (inc2.getAddress() >> (24 - (i2 * 8)));
                }
                builder.addRoute(InetAddress.getByAddress(ba2), inc2.getLength());
            }
        }
    }

    /**
     * Returns the delay in milliseconds before the given attempt, or null once the BASIC level has
     * used its three delays. Attempts below 1 are treated as 1, and rand01 is clamped to the range
     * 0 to 1 before jitter is applied.
     */
    public static Long retryDelay(DiagnosticLevel level, int attempt, double rand01) {
    int index = (attempt < 1 ? 1 : attempt) - 1;
    // Example: attempt 4 at BASIC gives index 3 and thus null; at any other level it gives 30000,
    // and attempt 9 gives 300000.
    long d = level == DiagnosticLevel.BASIC ? index >= 3 ? -1L : shortDelaysMs[index] : index < 5 ? retryDelaysMs[index] : 300000L;
    if (d == -1) {
        return null;
    }
    // Jitter of up to +/-10% of the base delay.
    double maxSkewMs = d * 0.1d;
    double randomCoeff = rand01 < 0.0d ? 0.0d : rand01 > 1.0d ? 1.0d : rand01;
    // Example: attempt 2 at a level other than BASIC has base 3000 and skew 300. rand01 0.75 adds
    // 150 for 3150, 0 gives 2700 and 1 gives 3300. The cast truncates toward zero.
    return d + ((long) (maxSkewMs * ((2 * randomCoeff) - 1)));
}

    /**
     * Connects to the core's tun lease socket, retrying while the socket is not
     * yet available, and starts the reader thread once the peer is verified.
     */
    public static TunLease connectLease(String leaseName, int coreUid, int corePid, AlwaysOnUtils transport, Function1 callback, long timeoutMs, Function0 cancelled, Function1 startTimeOf) throws InvalidMessageException {
        // Validation errors, connect failures, a peer mismatch, a failed reader start and
        // cancellation each throw InvalidMessageException, and the cancelled callback is checked
        // before every attempt.
        try {
            SleepCall sleeper = SleepCall.SLEEP_CALL;
            if (!TunLease.TUN_NAME_PATTERN.matches(leaseName)) {
                throw new InvalidMessageException("invalid lease name", 0);
            }
            if (corePid <= 0) {
                throw new InvalidMessageException("unknown core pid", 0);
            }
            // The deadline is taken from the monotonic nanoTime clock in milliseconds, so
            // wall-clock changes neither shorten nor extend it.
            long deadline = System.nanoTime() / 1000000L + timeoutMs;
            while (!(Boolean) cancelled.invoke()) {
                long remaining = deadline - System.nanoTime() / 1000000L;
                long waitMs = 100L;
                // The connect timeout is the remaining time, but never below 100 ms, even after
                // the deadline has passed; the native call takes it in whole seconds, rounded up.
                if (remaining >= 100L) {
                    waitMs = remaining;
                }
                // Example: 2500 ms remaining gives a 3-second connect timeout, and 30 ms remaining
                // is raised to 100 ms and gives 1 second.
                int connectTimeout = (int) ((waitMs + 999L) / 1000L);
                NativeUtils utils = NativeUtils.INSTANCE;
                int fd = utils.tunLeaseConnect(leaseName, connectTimeout);
                if (fd < 0) {
                    // Retry only while the socket is refused or missing and time remains.
                    if (fd != -111 && fd != -2 || remaining <= 50L) {
                        String message = "connect failed: " + fd;
                        throw new InvalidMessageException(message);
                    }
                    // Waits 50 ms, then loops back to the cancellation check before the next
                    // connect.
                    sleeper.invoke(50L);
                    continue;
                }
                int[] peer = utils.tunLeasePeer(fd);
                // The socket is kept only if the peer reports both the expected process id and the
                // expected user id.
                if (peer != null && peer.length >= 2 && peer[0] == corePid && peer[1] == coreUid) {
                    // The peer identity pairs the core pid with the start time that startTimeOf
                    // supplies for that pid.
                    Long startTime = (Long) startTimeOf.invoke(corePid);
                    ProcessIdentity leasePeer = new ProcessIdentity(corePid, startTime);
                    TunLease lease = new TunLease(leaseName, leasePeer, fd, transport);
                    try {
                        DispatchRunnable task = new DispatchRunnable(lease, 2, callback);
                        Thread thread = new Thread(task, "vpn-tun-lease-reader");
                        // As a daemon, the reader thread does not by itself keep the JVM alive.
                        // The lease is returned as soon as the thread has started.
                        thread.setDaemon(true);
                        thread.start();
                        return lease;
                    } catch (Throwable readerError) {
                        // If the reader cannot be created or started, the descriptor is closed
                        // before throwing.
                        NativeUtils.INSTANCE.tunLeaseClose(fd);
                        String message = "reader failed: ".concat(readerError.getClass().getSimpleName());
                        throw new InvalidMessageException(message);
                    }
                }
                // A wrong or unreadable peer is not retried: the descriptor is closed and the call
                // fails at once. The message joins the peer values with slashes, for example
                // unexpected peer 4321/10123, or shows null when none were returned.
                utils.tunLeaseClose(fd);
                String peerText;
                if (peer != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("");
                    int count = 0;
                    for (int value : peer) {
                        if (++count > 1) {
                            builder.append("/");
                        }
                        builder.append(String.valueOf(value));
                    }
                    builder.append("");
                    peerText = builder.toString();
                } else {
                    peerText = null;
                }
                String message = "unexpected peer " + peerText;
                throw new InvalidMessageException(message);
            }
            // Reached only when cancelled returns true, either before the first attempt or after a
            // retry wait.
            throw new InvalidMessageException("cancelled", 0);
        } catch (Throwable thrown) {
            // Every throwable, InvalidMessageException included, is rethrown unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased at run time, so the original throwable is thrown as is
     * while the compiler treats the call as throwing nothing checked. The RuntimeException return
     * type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
