/*
 * Wraps one target object in a single public field and implements many unrelated callback
 * interfaces. Each method casts target to the type it expects, then forwards to it or acts on it,
 * so which methods work depends on what the constructor or bindOnce stored. The menu and view
 * callbacks forward to presenters, toolbars and layouts, and a provider can be bound only once.
 * Synchronized connection-progress methods replace an immutable state object on every change. The
 * rest are a gzip JSON POST, localization lookups, camera stream-configuration queries and a
 * one-shot result holder.
 */
package app.vpn;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.proxy.s7;
import app.proxy.d0_2;
import app.proxy.K_2;

import com.google.android.material.behavior.SwipeDismissBehavior;

import dagger.internal.Provider;

import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import m.n1_2;

/**
 * DelegatingAdapter：持有单一目标对象，并按构造方式把各接口回调转发给它。
 */
public class DelegatingAdapter implements m.I0_2, C0.q_2, Provider, l.x_2, l.j_2,
        m.Z_2, B0.A_2, o2.a_2, w.o_2 {
    /**
     * Untyped holder read by every method through a cast, so calling a method whose expected type
     * doesn't match the stored object throws ClassCastException. The synchronized methods replace
     * it under this object's monitor.
     */
    public Object target;

    /**
     * Stores the object as given, null included.
     */
    public DelegatingAdapter(Object obj) {
        this.target = obj;
    }

    /**
     * 只允许绑定一次目标；已有目标时抛出异常。
     */
    public static void bindOnce(DelegatingAdapter requestOfNullable, Provider routeOfNullableOperator) {
        // Any non-null target counts as bound, so a second call throws even if it passes the same
        // provider again.
        boolean alreadyBound = (Provider) requestOfNullable.target != null;
        if (alreadyBound) {
            throw new IllegalStateException();
        }
        requestOfNullable.target = routeOfNullableOperator;
    }

    /**
     * 若行为允许关闭该视图，则按布局方向把视图整体移出并设为透明。
     */
    @Override
    public boolean a(View view) {
        // When behavior.r rejects the view, nothing is moved and false tells the caller the
        // dismiss didn't happen.
        SwipeDismissBehavior<?> behavior = (SwipeDismissBehavior) this.target;
        if (!behavior.r(view)) {
            return false;
        }
        WeakHashMap weakHashMap = B0.Z_2.a;
        // Layout direction 1 is right-to-left.
        boolean isRtl = view.getLayoutDirection() == 1;
        int i = behavior.c;
        // The view slides a full width left when c is 0 in RTL or c is 1 in LTR, and a full width
        // right otherwise; e.g. width 300, c 0, LTR gives an offset of +300.
        view.offsetLeftAndRight((i == 0 && isRtl) || (i == 1 && !isRtl)
                ? (0 - view.getWidth()) : view.getWidth());
        // Alpha 0 hides the view while it keeps its place in the layout.
        view.setAlpha(0.0f);
        return true;
    }

    /** 子菜单关闭时先收起其父菜单，再转发给回调。 */
    @Override
    public void b(l.l_2 l_2Var, boolean z) {
        if (l_2Var instanceof l.E_2) {
            ((l.E_2) l_2Var).A.k().c(false);
        }
        // When U is null the close notification is simply dropped.
        l.x_2 callback = ((m.j_2) this.target).U;
        if (callback != null) {
            callback.b(l_2Var, z);
        }
    }

    /**
     * 菜单项点击：先交给 Toolbar 的菜单宿主处理，未处理时再交给 Toolbar 的监听器。
     */
    @Override
    public boolean c(l.l_2 l_2Var, MenuItem menuItem) {
        // A null t0 means no host is attached, and the click is reported as unhandled.
        m.m_2 j1MenuCallback = ((ActionMenuView) this.target).t0;
        if (j1MenuCallback != null) {
            Toolbar toolbar = ((m.j1_2) j1MenuCallback).Q;
            boolean handled;
            // z0 gets the first chance; when it returns true the toolbar callback is never
            // consulted.
            if (toolbar.z0.a(menuItem)) {
                handled = true;
            } else {
                n1_2 toolbarCallback = toolbar.B0_3;
                // The item goes to onMenuItemSelected with feature id 0, the options-panel id; a
                // null toolbar callback counts as unhandled.
                handled = toolbarCallback != null && ((h.F_2) toolbarCallback).Q.b.onMenuItemSelected(0, menuItem);
            }
            if (handled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Intentionally empty: this adapter ignores the notification.
     */
    @Override
    public void d(int i) {
    }

    /**
     * 打开子菜单：根菜单本身不处理，其余转发给回调。
     */
    @Override
    public boolean e(l.l_2 l_2Var) {
        m.j_2 overflowMenuPresenter = (m.j_2) this.target;
        if (l_2Var == overflowMenuPresenter.S) {
            return false;
        }
        ((l.E_2) l_2Var).B.getClass();
        overflowMenuPresenter.getClass();
        l.x_2 callback = overflowMenuPresenter.U;
        if (callback != null) {
            return callback.e(l_2Var);
        }
        return false;
    }

    @Override
    public void f(l.l_2 l2Var) {
        // A null o0 drops the event.
        l.j_2 callback = ((ActionMenuView) this.target).o0;
        if (callback != null) {
            callback.f(l2Var);
        }
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void g(int i) {
    }

    /** 返回已绑定目标提供的值；未绑定时抛出异常。 */
    @Override
    public Object get() {
        // Delegates on every call with no caching, so each get may return a fresh value from the
        // bound provider.
        javax.inject.Provider aVar = (Provider) target;
        if (aVar == null) {
            throw new IllegalStateException();
        }
        return aVar.get();
    }

    /** 在当前代次与修订号匹配时递增修订号，并以新租约替换状态。 */
    public synchronized ConnectionProgressLease advanceSequence(long j, long j2) {
        // A stale caller gets null and the state is left unchanged. The generation must be
        // non-negative and both numbers must match, and a revision of MAX_VALUE is refused, so the
        // increment cannot overflow. E.g. generation 3 and revision 7 matching the state yield
        // revision 8 and the lease token "3:8".
        if (j >= 0 && j == ((ConnectionProgressState) target).engineGeneration &&
                j2 == ((ConnectionProgressState) target).intentRevision &&
                ((ConnectionProgressState) target).intentRevision != Long.MAX_VALUE) {
            long j3 = ((ConnectionProgressState) target).intentRevision;
            long intentRevision;
            if (j3 != Long.MAX_VALUE) {
                intentRevision = j3 + 1;
            } else {
                intentRevision = Long.MAX_VALUE;
            }
            ConnectionProgressLease lease = new ConnectionProgressLease(j, intentRevision, j + ":" + intentRevision);
            // The state object is replaced by a copy carrying the new revision and lease, never
            // mutated, so a reader of getState sees either the whole old or the whole new state.
            target = ConnectionProgressState.copy$default(
                    (ConnectionProgressState) target,
                    intentRevision,
                    lease,
                    null,
                    null,
                    false,
                    1
            );
            return lease;
        }
        return null;
    }

    /**
     * Failures while connecting become a 500 result and failures while encoding or writing the
     * body become a 400 result, instead of exceptions. Errors after the body is written, while
     * reading the status or the response, propagate to the caller.
     */
    public O.L_2 postRequest(h.J_2 event) throws IOException {
        y1.b_2 backend = (y1.b_2) target;
        K_2.a("CctTransportBackend", "Making request to: %s", (URL) event.R);
        HttpURLConnection httpURLConnection = (HttpURLConnection) ((URL) event.R).openConnection();
        // The connect timeout is fixed at 30 s, while the read timeout comes from backend.g.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects aren't followed automatically, so a 301, 302 or 307 can be handed back with
        // its Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/2.3.3 android/");
        // The body is sent gzip-compressed, and the server may answer compressed too; that case is
        // handled when the response is read.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) event.T;
        // The API key header is added only when the event carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
                try {
                    O.u0_2 encode = backend.a;
                    z1.i request = (z1.i) event.S;
                    // The encoder writes into a buffered writer over the gzip stream. The flush
                    // after encoding is needed because closing the gzip stream doesn't drain the
                    // writer's buffer, which would truncate the body.
                    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                    json.encoding.JsonEncoderConfig cacheGroup = (json.encoding.JsonEncoderConfig) encode.R;
                    json.encoding.JsonEncoderContext encoder = new json.encoding.JsonEncoderContext(
                            out,
                            cacheGroup.objectEncoders,
                            cacheGroup.valueEncoders,
                            cacheGroup.fallbackEncoder,
                            cacheGroup.ignoreNullValues
                    );
                    encoder.encodeValue(request);
                    encoder.ensureActive();
                    encoder.writer.flush();
                } catch (Throwable th) {
                    // Each stream is closed on failure with its own close error swallowed, so the
                    // original exception is the one rethrown.
                    try {
                        gzipOutputStream.close();
                    } catch (Throwable ignored) {
                    }
                    throw th;
                }
                // Closing the gzip stream writes its trailer; this must happen before the output
                // stream closes and before the response code is read.
                gzipOutputStream.close();
            } catch (Throwable th5) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw th5;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            Log.e(
                    "TransportRuntime.".concat("CctTransportBackend"),
                    "Couldn't open connection, returning with 500",
                    e
            );
            // The 500 is synthetic; no request reached the server.
            return new O.L_2(500, null, 0L);
        } catch (encoding.EncodeException | IOException e) {
            Log.e(
                    "TransportRuntime.".concat("CctTransportBackend"),
                    "Couldn't encode request, returning with 400",
                    e
            );
            return new O.L_2(400, null, 0L);
        }
        // Reading the status completes the exchange, blocking until the server answers or the read
        // timeout expires.
        int responseCode = httpURLConnection.getResponseCode();
        String statusLine = TextUtil.appendInt(responseCode, "Status Code: ");
        Log.i("TransportRuntime.".concat("CctTransportBackend"), statusLine);
        String contentType = "Content-Type: " + httpURLConnection.getHeaderField("Content-Type");
        Log.i("TransportRuntime.".concat("CctTransportBackend"), contentType);
        String contentEncoding = "Content-Encoding: " +
                httpURLConnection.getHeaderField("Content-Encoding");
        Log.i("TransportRuntime.".concat("CctTransportBackend"), contentEncoding);
        // Only 301, 302 and 307 count as redirects; any other 3xx, such as 308, falls through to
        // the non-200 branch.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String redirectLocation = httpURLConnection.getHeaderField("Location");
            return new O.L_2(responseCode, new URL(redirectLocation), 0L);
        }
        // For any other non-200 status the body is never read, and the third field is 0.
        if (responseCode != 200) {
            return new O.L_2(responseCode, null, 0L);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        O.L_2 response;
        try {
            // The body is wrapped in GZIPInputStream only when the response declares gzip
            // encoding; otherwise it is read raw.
            InputStream gzipInputStream = "gzip".equals(
                    httpURLConnection.getHeaderField("Content-Encoding")
            ) ? new GZIPInputStream(inputStream) : inputStream;
            try {
                // The body is parsed, and only its a value is kept, as the third field of the
                // result.
                long nextCallTimeMillis = z1.m_2.a(new BufferedReader(new InputStreamReader(gzipInputStream))).a;
                response = new O.L_2(responseCode, null, nextCallTimeMillis);
            } catch (Throwable th3) {
                if (gzipInputStream != null) {
                    try {
                        gzipInputStream.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw th3;
            }
            if (gzipInputStream != null) {
                gzipInputStream.close();
            }
        } catch (Throwable th) {
            // The raw stream is closed even when the gzip wrapper failed to open or parse, and the
            // original error is rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
            throw th;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return response;
    }

    /** 新的窗口插入值到来时更新布局的绘制标记并请求重新布局。 */
    @Override
    public B0.E0_2 j(View view, B0.E0_2 insets) {
        // Insets equal to the stored ones return immediately, with no state change and no
        // relayout.
        B0.A0_2 impl = insets.a;
        CoordinatorLayout layout = (CoordinatorLayout) this.target;
        if (!Objects.equals(layout.g0, insets)) {
            layout.g0 = insets;
            boolean positiveInset = insets.d() > 0;
            // h0 records whether d() is positive. Drawing is switched off only when it isn't and
            // there is also no background, leaving nothing to paint.
            layout.h0 = positiveInset;
            layout.setWillNotDraw(!positiveInset && layout.getBackground() == null);
            if (!impl.q()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = layout.getChildAt(i);
                    WeakHashMap viewMap = B0.Z_2.a;
                    if (child.getFitsSystemWindows() && ((o0.d_2) child.getLayoutParams()).a != null && impl.q()) {
                        break;
                    }
                }
            }
            // A relayout is requested for every changed insets value, even when the child scan
            // finds nothing.
            layout.requestLayout();
        }
        // The insets are returned unchanged, not consumed.
        return insets;
    }

    /**
     * 清除待执行的回调，并在 200ms 后投递一个针对该菜单及其后一项的任务。
     */
    @Override
    public void k(l.l_2 menu, l.n_2 event) {
        // Every pending message is removed first, including those posted for other menus, so only
        // the task posted below survives.
        l.f_2 f_2Var = (l.f_2) this.target;
        Handler handler = f_2Var.V;
        handler.removeCallbacksAndMessages(null);
        ArrayList list = f_2Var.X;
        int cacheIndex = -1;
        // The menu is found by identity, not equals.
        for (int i = 0; i < list.size(); i++) {
            if (menu == ((l.e_2) list.get(i)).b) {
                cacheIndex = i;
                break;
            }
        }
        // For an unknown menu nothing is posted, but the removal above has already taken effect.
        if (cacheIndex == -1) {
            return;
        }
        int i2 = cacheIndex + 1;
        // The next entry, or null when the menu is last; e.g. with 3 entries and the menu at index
        // 2 this is null.
        l.e_2 toDismiss = i2 < list.size() ? (l.e_2) list.get(i2) : null;
        // The menu serves as the token, so m() can cancel exactly this task. It runs 200 ms from
        // now on the uptime clock, which doesn't advance in deep sleep.
        handler.postAtTime(new s7(this, toDismiss, event, menu),
                menu, SystemClock.uptimeMillis() + 200L);
    }

    /** 在代次与租约一致时返回缓存的快照。 */
    public ConnectionProgressSnapshot findCachedSession(long j, long j2, String intentLease) {
        // Returns null unless the generation is non-negative and current, the lease token matches
        // and the stored attempt's owner equals (j, j2, intentLease). areEqual lets a null
        // intentLease match a state without a lease.
        if (j >= 0) {
            ConnectionProgressState current = (ConnectionProgressState) target;
            if (j == current.engineGeneration) {
                ConnectionProgressLease lease = current.lease;
                if (kotlin.jvm.internal.Intrinsics.areEqual(lease != null ? lease.intentLease : null, intentLease)) {
                    ConnectionProgressSnapshot candidate = ((ConnectionProgressState) target).attempt;
                    if (candidate != null && candidate.owner.equals(new ConnectionProgressOwner(j, j2, intentLease))) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /** 取消为该菜单投递的回调。 */
    @Override
    public void m(l.l_2 l_2Var, MenuItem menuItem) {
        ((l.f_2) this.target).V.removeCallbacksAndMessages(l_2Var);
    }

    /**
     * Target must be an AppLanguage; the placeholders are passed to Localizer.format as a fresh
     * copy of the array.
     */
    public String localize(String text, String... placeholders) {
        kotlin.text.Regex pattern = Localizer.PLACEHOLDER_PATTERN;
        return Localizer.format(text, (AppLanguage) target, Arrays.copyOf(placeholders, placeholders.length));
    }

    /**
     * A null map gives null. A NullPointerException or IllegalArgumentException thrown by the map
     * is logged and also turned into null, so the caller never sees it.
     */
    public Integer[] getOutputFormats() {
        int[] formats = null;
        try {
            StreamConfigurationMap map = (StreamConfigurationMap) target;
            if (map != null) {
                formats = map.getOutputFormats();
            }
        } catch (NullPointerException e) {
            d0_2.l("StreamConfigurationMapCompatBaseImpl",
                    "Failed to get output formats from StreamConfigurationMap", e);
        } catch (IllegalArgumentException e) {
            d0_2.l("StreamConfigurationMapCompatBaseImpl",
                    "Failed to get output formats from StreamConfigurationMap", e);
        }
        if (formats == null) {
            return null;
        }
        // Boxes each int format one by one, keeping their order.
        Integer[] result = new Integer[formats.length];
        for (int i = 0; i < formats.length; i++) {
            result[i] = Integer.valueOf(formats[i]);
        }
        return result;
    }

    /**
     * A null size is rejected up front, while a null map yields 0 instead of a duration.
     */
    public long getOutputMinFrameDuration(int format, Size size) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(size, "size");
        StreamConfigurationMap map = (StreamConfigurationMap) target;
        return map != null ? map.getOutputMinFrameDuration(format, size) : 0L;
    }

    /**
     * A null map yields null instead of sizes.
     */
    public Size[] getOutputSizes(int format) {
        StreamConfigurationMap map = (StreamConfigurationMap) target;
        if (map != null) {
            return map.getOutputSizes(format);
        }
        return null;
    }

    /** 代次匹配且租约（若给出）一致时递增修订号并清除租约。 */
    public synchronized boolean consumeToken(String intentLease, long j) {
        if (j >= 0 && j == ((ConnectionProgressState) target).engineGeneration) {
            if (intentLease != null) {
                ConnectionProgressLease expected = ((ConnectionProgressState) target).lease;
                String expectedToken = expected != null ? expected.intentLease : null;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(expectedToken, intentLease)) {
                    return false;
                }
            }
            long intentRevision = ((ConnectionProgressState) target).intentRevision;
            if (intentRevision != Long.MAX_VALUE) {
                intentRevision += 1;
            }
            target = ConnectionProgressState.copy$default(
                    (ConnectionProgressState) target,
                    intentRevision,
                    null,
                    null,
                    null,
                    false,
                    1
            );
            return true;
        }
        return false;
    }

    /**
     * Synchronized, so the caller gets the state most recently installed by the other synchronized
     * methods.
     */
    public synchronized ConnectionProgressState getState() {
        return (ConnectionProgressState) target;
    }

    /**
     * A null string is rejected; the lookup uses the stored language.
     */
    public String localizeOne(String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "zh");
        kotlin.text.Regex pattern = Localizer.PLACEHOLDER_PATTERN;
        return Localizer.lookup(str, (AppLanguage) target);
    }

    /** 取出待回复的结果对象并清空。 */
    public synchronized Object takeResult() {
        // Reading and clearing under the monitor makes the result one-shot: a later call returns
        // null.
        MethodChannel.Result result = (MethodChannel.Result) target;
        target = null;
        return result;
    }

    /**
     * Kind 13 stores a lazy value whose factory is given this adapter. Kinds 19 and 20 store what
     * v.b_2.a returns for the named quirk class, and any other kind an empty LinkedHashSet.
     */
    public DelegatingAdapter(int kind) {
        switch (kind) {
            case 13: {
                V.a_2 factory = new V.a_2(this);
                target = kotlin.LazyKt.lazy(factory);
                break;
            }
            case 19:
                target = (CloseCameraDeviceOnCameraGraphCloseQuirk) v.b_2.a(
                        CloseCameraDeviceOnCameraGraphCloseQuirk.class
                );
                break;
            case 20:
                target = (SmallDisplaySizeQuirk) v.b_2.a(SmallDisplaySizeQuirk.class);
                break;
            default:
                target = new LinkedHashSet<>();
                break;
        }
    }

    public DelegatingAdapter(AppLanguage lang) {
        // Rejects a null language, since localize and localizeOne cast target to it.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lang, "lang");
        target = lang;
    }

    /**
     * Leaves target null, which is the state bindOnce requires.
     */
    public DelegatingAdapter() {
    }
}
