/*
 * Runs one of many small deferred actions, chosen by an integer kind and applied to an untyped
 * target and argument. It is built with the constructor and then handed to an executor, handler or
 * thread, where run() casts target and argument to the types that kind expects. The actions cover
 * camera surface setup and teardown, lifecycle observer calls, Flutter MethodChannel replies, VPN
 * progress cleanup, DNS socket reads and DNS client shutdown. The constructor does no checking, so
 * a kind paired with objects of other types fails only inside run(), with a ClassCastException.
 */
package app.dispatch;


import I.A0_2;
import I.G0_2;
import I.k0_2;
import I.l_2;
import I.m0_2;
import I.p0_2;
import I.q_2;
import I.w0_2;
import I.x0_2;
import I.y_2;

import kotlin.jvm.internal.Ref;

import O.E_2;
import O.H_2;
import O.O_2;
import O.Y_2;
import O.h0_2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

import Y.m_2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.fragment.app.M_2;

import app.vpn.ConnectionProgress;
import app.vpn.ConnectionProgressOwner;
import app.vpn.ConnectionProgressSnapshot;
import app.vpn.SocketExchange;
import app.vpn.SystemDnsResolver;
import app.vpn.TileStateStore;
import app.vpn.SystemDnsServer;
import app.vpn.VpnControl;

import app.proxy.d0_2;
import app.proxy.t4_2;

import c.A_2;
import c.n_2;

import com.norretix.quotahub.MainActivity;
import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.VpnTileService;

import h.D_2;

import h3.k_2;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;


import t.C_2;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); any value without its own case falls through to the default
     * branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The parameter order is target, kind, argument, which differs from the field order, so
     * callers must pass the kind second.
     */
    public DispatchTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Removes the entry and, once the set is empty, completes the shared future with null and
     * clears both fields, so the next pending entry needs a fresh future and value.
     */
    private final void removeFromPending() {
        O_2 owner = (O_2) target;
        E_2 entry = (E_2) argument;
        synchronized (owner.a) {
            owner.c.remove(entry);
            // Once nothing is pending any more, complete and drop the shared future.
            if (owner.c.isEmpty()) {
                // getClass() throws NullPointerException if e is already null, so e must still be
                // set whenever c becomes empty here.
                owner.e.getClass();
                owner.e.a(null);
                owner.e = null;
                owner.d = null;
            }
        }
    }

    /**
     * Calls get() on surface.e; on success it decrements the static counter m and logs it with l,
     * and on any exception it reports the creation stack trace passed as the argument.
     */
    private final void checkTermination() {
        Y_2 surface = (Y_2) target;
        String stackTrace = (String) argument;
        try {
            surface.e.get();
            surface.e("Surface terminated", Y_2.m.decrementAndGet(), Y_2.l.get());
            return;
        } catch (Exception error) {
            d0_2.b("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
            // closed and use_count are read under surface.a so that the message shows both values
            // from the same moment.
            synchronized (surface.a) {
                Object[] formatArgs = new Object[3];
                Boolean closed = surface.c;
                int useCount = surface.b;
                formatArgs[0] = surface;
                formatArgs[1] = closed;
                formatArgs[2] = useCount;
                String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                        formatArgs);
                // The original exception is kept as the cause, so the rethrown error still carries
                // the first failure.
                throw new IllegalArgumentException(message, error);
            }
        }
    }

    /**
     * Makes the renderer current, then creates a SurfaceTexture on renderer texture m, sized to
     * the request, and hands a Surface over it to the request.
     */
    private final void setupSurfaceTexture() {
        Y.c_2 processor = (Y.c_2) target;
        G0_2 request = (G0_2) argument;
        processor.i_2++;
        Y.e_2 renderer = processor.a;
        a0.i.d(renderer.a, true);
        a0.i.c(renderer.c);
        int textureName = renderer.m;
        SurfaceTexture texture = new SurfaceTexture(textureName);
        texture.setDefaultBufferSize(request.b.getWidth(), request.b.getHeight());
        Surface surface = new Surface(texture);
        S.d_2 executor = processor.c;
        A.e_2 listener = new A.e_2(processor, 7, request);
        l_2 pendingInfo;
        // The listener and executor are stored under request.a together with a read of request.k,
        // so a value set just before registration is not missed.
        synchronized (request.a) {
            request.l = listener;
            request.m = executor;
            pendingInfo = request.k;
        }
        // If k was already set, the listener runs for it at once on the executor instead of
        // waiting for another change.
        if (pendingInfo != null) {
            executor.execute(new A0_2(listener, pendingInfo, 0));
        }
        request.a(surface, processor.c, new Y.b_2(processor, request, texture, surface));
        // The frame listener goes on last, after the request has the surface, and its callbacks
        // arrive on the Handler processor.d.
        texture.setOnFrameAvailableListener(processor, processor.d);
    }

    /**
     * Tears down the DNS client; the optional argument is one in-flight call to cancel before
     * every other call is cancelled.
     */
    private final void shutdown() {
        SystemDnsServer control = (SystemDnsServer) target;
        okhttp3.Call call = (okhttp3.Call) argument;
        control.resolver.close();
        if (control.registered) {
            // The flag is cleared before unregistering, so a repeated shutdown skips the call even
            // if unregistering threw.
            control.registered = false;
            try {
                control.connectivityManager.unregisterNetworkCallback(control.networkCallback);
            } catch (Exception ignored) {}
        }
        if (call != null) {
            call.cancel();
        }
        // Cancels every queued and running call of the client.
        control.httpClient.dispatcher().cancelAll();
        // Evicting pooled connections after cancelling calls closes idle sockets that could
        // otherwise be reused.
        control.httpClient.connectionPool().evictAll();
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    Ref.ObjectRef first = (Ref.ObjectRef) target;
                    Ref.ObjectRef second = (Ref.ObjectRef) argument;
                    // Both scopes are cancelled with no cause; each ObjectRef must hold a
                    // CoroutineScope when this runs.
                    CoroutineScopeKt.cancel((CoroutineScope) first.element, null);
                    CoroutineScopeKt.cancel((CoroutineScope) second.element, null);
                    return;
                }
            case 1:
                {
                    I.c_2 source = (I.c_2) target;
                    h0_2 sink = (h0_2) argument;
                    // getClass() is used only as a null check: a null source throws here rather
                    // than reaching sink.d.
                    source.getClass();
                    sink.d(source);
                    return;
                }
            case 2:
                {
                    y_2 owner = (y_2) target;
                    h0.h_2 completer = (h0.h_2) argument;
                    t.e_2 pipe = owner.g;
                    // getAndSet(true) lets the pipe teardown run at most once, even if this task
                    // is posted several times for the same owner.
                    if (!pipe.j.getAndSet(true)) {
                        t.c_2 tracker = pipe.e;
                        tracker.getClass();
                        tracker.f = false;
                        // The tracker fields are reset under tracker.b so readers holding that
                        // lock never see a half-cleared state.
                        synchronized (tracker.b) {
                            tracker.c = null;
                            tracker.e = 0;
                            tracker.d.clear();
                        }
                        C_2 collector = pipe.f;
                        collector.getClass();
                        Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
                        // compareAndSet only stops collection when it is running, so the job is
                        // cancelled and cleared just once.
                        if (collector.h.compareAndSet(true, false)) {
                            Job job = collector.i;
                            if (job != null) {
                                job.cancel((java.util.concurrent.CancellationException) null);
                            }
                            collector.i = null;
                        }
                        // The lazy value is touched only if it was already created, so teardown
                        // never builds it just to close it.
                        if (pipe.a.isInitialized()) {
                            B.z_2 value = (B.z_2) pipe.a.getValue();
                            synchronized (value.c) {
                                // The d flag guards against closing the value twice; a second
                                // close throws IllegalStateException.
                                if (value.d) {
                                    throw new IllegalStateException("Check failed.");
                                }
                                ((G.h_2) value.a.e.get()).b();
                                value.d = true;
                            }
                        }
                    }
                    if (owner.f != null) {
                        Executor executor = owner.d;
                        // Only a q_2 executor is shut down here, under its own lock, and the
                        // isShutdown check keeps a second call from repeating it.
                        if (executor instanceof q_2) {
                            q_2 sequential = (q_2) executor;
                            Object lock;
                            lock = sequential.Q;
                            synchronized (lock) {
                                if (!sequential.R.isShutdown()) {
                                    sequential.R.shutdown();
                                }
                            }
                        }
                        owner.f.quit();
                    }
                    // The completer is signalled only after all teardown steps, so a waiter sees a
                    // fully stopped owner.
                    completer.a(null);
                    return;
                }
            case 3:
                {
                    w0_2 first = (w0_2) target;
                    w0_2 second = (w0_2) argument;
                    first.a();
                    // The second target is optional; a null argument runs only the first.
                    if (second != null) {
                        second.a();
                    }
                    return;
                }
            case 4:
                {
                    m0_2 source = (m0_2) target;
                    h0_2 sink = (h0_2) argument;
                    source.getClass();
                    sink.d(source);
                    return;
                }
            case 5:
                ((p0_2) target).b((G0_2) argument);
                return;
            case 6:
                {
                    O.J_2 owner = (O.J_2) target;
                    Set set = (Set) argument;
                    e0.e_2 registry = owner.a;
                    // t4_2.a() is called before the registry lock is taken.
                    t4_2.a();
                    synchronized (registry.a) {
                        // Matching keys are gathered first and removed afterwards, because
                        // removing from the map while iterating its keySet would throw
                        // ConcurrentModificationException. Example: keys k1(a="x"), k2(a="x"),
                        // k3(a="y") with an entry of a="x" give list [k1, k2]; both are removed
                        // and k3 stays.
                        for (I.s_2 entry : (Set<I.s_2>) set) {
                            Iterable keys = ((HashMap) registry.h).keySet();
                            ArrayList list = new ArrayList<>();
                            for (Object key : keys) {
                                if (((I.s_2) key).a.equals(entry.a)) {
                                    list.add(key);
                                }
                            }
                            int size = list.size();
                            int index = 0;
                            while (index < size) {
                                Object key = list.get(index);
                                index++;
                                I.s_2 match = (I.s_2) key;
                                ((HashMap) registry.h).remove(match);
                            }
                        }
                    }
                    return;
                }
            case 7:
                {
                    E_2 owner = (E_2) target;
                    androidx.lifecycle.E_2 observer = (androidx.lifecycle.E_2) argument;
                    owner.m().I().i(observer);
                    return;
                }
            case 8:
                {
                    O.C_2 owner = (O.C_2) target;
                    H_2 observer = (H_2) argument;
                    owner.I().f(observer);
                    return;
                }
            case 9:
                removeFromPending();
                return;
            case 10:
                checkTermination();
                return;
            case 11:
                {
                    B2.d_2 task = (B2.d_2) target;
                    CountDownLatch latch = (CountDownLatch) argument;
                    try {
                        task.run();
                    } finally {
                        latch.countDown();
                    }
                    return;
                }
            case 12:
                ((kotlinx.coroutines.CancellableContinuation) target).resumeUndispatched((kotlinx.coroutines.CoroutineDispatcher) argument, kotlin.Unit.INSTANCE);
                return;
            case 13:
                {
                    Y.c_2 processor = (Y.c_2) target;
                    m_2 output = (m_2) argument;
                    // The output supplies a Surface bound to the processor executor, with a
                    // callback for when it is released; the renderer draws into it and the map
                    // keeps the pair so the surface can be found by output later.
                    Surface surface = output.c(processor.c, new U.c_2(processor, 1, output));
                    processor.a.g(surface);
                    processor.h.put(output, surface);
                    return;
                }
            case 14:
                setupSurfaceTexture();
                return;
            case 15:
                {
                    m_2 output = (m_2) target;
                    ((A0.a_2) ((AtomicReference) argument).get()).accept(new I.j_2(output));
                    return;
                }
            case 16:
                {
                    Z.e_2 processor = (Z.e_2) target;
                    G0_2 request = (G0_2) argument;
                    processor.e++;
                    Z.c_2 renderer = processor.a;
                    boolean secondary = request.d;
                    Size size = request.b;
                    a0.i.d(renderer.a, true);
                    a0.i.c(renderer.c);
                    // A secondary request uses texture n and a primary one texture o.
                    int textureName = secondary ? renderer.n : renderer.o;
                    SurfaceTexture texture = new SurfaceTexture(textureName);
                    texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                    Surface surface = new Surface(texture);
                    request.a(surface, processor.c, new Z.d_2(processor, texture, surface));
                    // Only the primary texture gets a frame listener; the secondary one is just
                    // stored in i.
                    if (secondary) {
                        processor.i = texture;
                    } else {
                        processor.j = texture;
                        texture.setOnFrameAvailableListener(processor, processor.d);
                    }
                    return;
                }
            case 17:
                {
                    Z.e_2 processor = (Z.e_2) target;
                    m_2 output = (m_2) argument;
                    Surface surface = output.c(processor.c, new U.c_2(processor, 2, output));
                    processor.a.g(surface);
                    processor.h.put(output, surface);
                    return;
                }
            case 18:
                n_2._access$addObserverForBackInvoker((M_2) target, (A_2) argument);
                return;
            case 19:
                {
                    K.c_2 config = (K.c_2) target;
                    k0_2 holder = (k0_2) argument;
                    Set set = new HashSet<>();
                    if (config != null) {
                        set.addAll(config.a);
                    }
                    ((x0_2) holder.h).getClass();
                    return;
                }
            case 20:
                {
                    D_2 executor = (D_2) target;
                    Runnable runnable = (Runnable) argument;
                    executor.getClass();
                    try {
                        runnable.run();
                    } finally {
                        executor.a();
                    }
                    return;
                }
            case 21:
                {
                    k_2 reply = (k_2) target;
                    Object result = argument;
                    reply.a.success(result);
                    return;
                }
            case 22:
                ((j3.c_2) target).c(((Uri) argument).getPath());
                return;
            case 23:
                ((j3.c_2) target).b("Error while saving file", ((IOException) argument).getMessage());
                return;
            case 24:
                {
                    j3.i reply = (j3.i) target;
                    Object result = argument;
                    try {
                        reply.a.success(result);
                    } catch (OutOfMemoryError error) {
                        reply.a.error("out_of_memory", "Selected files are too large to load into memory.", null);
                    }
                    return;
                }
            case 25:
                {
                    ConnectionProgressOwner owner = (ConnectionProgressOwner) target;
                    Context context = (Context) argument;
                    ConnectionProgressSnapshot snapshot = ConnectionProgress.state.getState().attempt;
                    // Only reset when the finishing owner is still the current one.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(snapshot != null ? snapshot.owner : null, owner)) {
                        // Clearing the pending retry before refreshing lets the tiles and
                        // notification show the finished state.
                        ConnectionProgress.pendingRetry = null;
                        VpnTileService.Companion.getClass();
                        TileStateStore.refreshTiles(context);
                        MihomoVpnService.Companion.getClass();
                        VpnControl.refreshConnectionProgressNotification(context);
                    }
                    return;
                }
            case 26:
                MainActivity.sendResult((MethodChannel.Result) target, (String) argument);
                return;
            case 27:
                shutdown();
                return;
            case 28:
                {
                    SocketExchange exchange = (SocketExchange) target;
                    SystemDnsResolver resolver = (SystemDnsResolver) argument;
                    try {
                        byte[] packet = exchange.readResponse();
                        // A response that arrives after the exchange was closed is dropped instead
                        // of passed on.
                        if (!exchange.closed.get()) {
                            resolver.queryHandler.invoke(packet, exchange);
                        }
                    } catch (Exception error) {
                        // Any failure while reading or handling closes the socket, so the exchange
                        // is not left open.
                        exchange.closeSocket();
                    }
                    return;
                }
            default:
                ((MethodChannel.Result) target).success((ArrayList) argument);
                return;
        }
    }
}
