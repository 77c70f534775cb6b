/*
 * Runs one action, chosen by an integer code, against a single target object that each case casts
 * to the type it expects, so a mismatched code and target throws ClassCastException. The actions
 * include end-icon and dropdown updates, cancelling coroutine scopes, stopping executors and
 * threads, pumping events and media, lifecycle transitions, emoji font loading, and a local DNS
 * socket accept loop. That loop schedules code 29 as its own per-exchange timeout. Any throwable,
 * checked ones included, is rethrown unwrapped through sneakyThrow.
 */
package app.ui;

import app.connection.EmojiMetadata;
import app.connection.Language;
import app.connection.ScopeOwner;
import app.connection.ScopedWorker;
import app.connection.SuspendBlock;

import app.events.Event;
import app.events.EventPump;
import app.events.EventQueue;
import app.events.EventSource;

import android.content.Context;
import android.graphics.Typeface;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.HandlerThread;
import android.os.Trace;

import androidx.lifecycle.I_2;
import androidx.lifecycle.Lifecycle;

import app.proxy.BufferMapper;
import app.proxy.FontTableReader;
import app.proxy.ResultCallback;
import app.proxy.TraceHelper;
import app.proxy.TypefaceImpl;

import app.activity.ActivityHook;
import app.activity.DeferredExecutor;
import app.async.AsyncUtils;
import app.channel.PendingReply;
import app.dispatch.DispatchTask;
import app.emoji.FontMetadataLoader;
import app.fontprovider.TypefaceFactory;
import app.fonts.FontInfo;
import app.media.HandleMap;
import app.media.MediaHandle;
import app.media.MediaPump;
import app.media.MediaResource;
import app.player.PlayerHost;
import app.refresh.RefreshTask;
import app.stream.StreamPump;
import app.trace.TraceSupport;
import app.tracking.TrackerEntry;
import app.tracking.TrackerKey;
import app.tracking.TrackerRegistry;
import app.tracking.TrackerSession;
import app.typeface.TypefaceLoader;
import app.work.WorkHandle;

import com.norretix.quotahub.MainActivity;

import io.flutter.plugin.platform.PlatformViewsController;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.vpn.AlwaysOnUtils;
import app.vpn.LocalSocketWrapper;
import app.vpn.PendingExchange;
import app.vpn.SocketExchange;
import app.vpn.SystemDnsResolver;

/** Runs one of several posted actions, chosen by {@link #id}, against {@link #target}. */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run. Any value without its own case, 29 included, falls to the default
     * handler.
     */
    public final int id;

    /**
     * Cast without a prior check to whatever type the selected case needs.
     */
    public final Object target;

    public DispatchRunnable(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (this.id) {
                case 0: {
                    ((DropdownEndIconDelegate) this.target).setExpanded(true);
                } break;
                case 1: {
                    // Mirrors whether the popup is showing right now into both the icon's checked
                    // state and popupDirty.
                    DropdownMenuEndIconDelegate delegate = (DropdownMenuEndIconDelegate) this.target;
                    boolean isPopupShowing = delegate.textView.isPopupShowing();
                    delegate.setIconChecked(isPopupShowing);
                    delegate.popupDirty = isPopupShowing;
                } break;
                case 2: {
                    // Cancels the scope with no cause. The kotlinx cancel extension throws
                    // IllegalStateException if the scope has no Job.
                    kotlinx.coroutines.CoroutineScopeKt.cancel(((ScopeOwner) this.target).scope, null);
                } break;
                case 3: {
                    kotlinx.coroutines.CoroutineScopeKt.cancel(((ScopedWorker) this.target).scope, null);
                } break;
                case 4: {
                    // Every executor is told to stop before any is awaited. This lets them wind
                    // down in parallel. Each wait is capped at one second, and an executor that
                    // has already ended returns at once.
                    ArrayList executors = (ArrayList) this.target;
                    Iterator iterator = executors.iterator();
                    while (iterator.hasNext()) {
                        ((ExecutorService) iterator.next()).shutdownNow();
                    }
                    Iterator iterator2 = executors.iterator();
                    while (iterator2.hasNext()) {
                        ((ExecutorService) iterator2.next()).awaitTermination(1L, TimeUnit.SECONDS);
                    }
                } break;
                case 21:
                    ((com.google.android.material.timepicker.e_2) this.target).e();
                    break;
                case 5: {
                    HandlerThread handlerThread = (HandlerThread) this.target;
                    // quit discards queued messages. join waits at most one second, and an
                    // interrupt there surfaces as InterruptedException through the outer catch.
                    handlerThread.quit();
                    handlerThread.join(1000L);
                } break;
                case 6: {
                    ExecutorService executorService = (ExecutorService) this.target;
                    // The result of awaitTermination is ignored, so this returns after at most one
                    // second even if tasks are still running.
                    executorService.shutdownNow();
                    executorService.awaitTermination(1L, TimeUnit.SECONDS);
                } break;
                case 7: {
                    WorkHandle handle = (WorkHandle) this.target;
                    AsyncUtils.launch(new SuspendBlock(handle, null, 10));
                } break;
                case 8: {
                    Runnable runnable = (Runnable) this.target;
                    // Sets the current thread's priority to -3 before running the wrapped
                    // runnable; on Android, lower values are more favourable and the default is 0.
                    // The priority is not reset afterwards, so it remains on the thread.
                    android.os.Process.setThreadPriority(-3);
                    runnable.run();
                } break;
                case 9: {
                    EventQueue queue = (EventQueue) this.target;
                    // Under the queue lock, clears pendingTask and takes at most one pending
                    // event. The slot is nulled before dispatch so the same event cannot be
                    // dispatched twice, and dispatch runs while the lock is still held.
                    synchronized (queue.lock) {
                        queue.pendingTask = null;
                        Event event = queue.pendingEvent;
                        if (event != null) {
                            queue.pendingEvent = null;
                            queue.dispatch(event);
                        }
                    }
                } break;
                case 22: {
                    TrackerSession session = (TrackerSession) this.target;
                    // Does nothing once the session has no owner. Otherwise it refreshes the
                    // session, then notifies registry entries while holding the registry lock.
                    if (((EventSource) session.owner) != null) {
                        session.refresh();
                        TrackerRegistry registry = (TrackerRegistry) session.registry;
                        Set<TrackerKey> set = (HashSet) session.selectedKeys;
                        synchronized (registry.lock) {
                            // A null selectedKeys means every registered key. Otherwise only
                            // selected keys still in the registry are notified. For example,
                            // selected {a, b} against registry {a, c} notifies only a.
                            Set keys = set == null ? registry.entries.keySet() : set;
                            Iterator iterator = keys.iterator();
                            while (iterator.hasNext()) {
                                TrackerKey key = (TrackerKey) iterator.next();
                                if (registry.entries.containsKey(key)) {
                                    registry.notifyEntry((TrackerEntry) registry.entries.get(key));
                                }
                            }
                        }
                    }
                } break;
                case 10:
                    ((EventPump) this.target).pump();
                    break;
                case 11:
                    loadEmojiTypeface();
                    break;
                case 12:
                    ((RefreshTask) this.target).refresh();
                    break;
                case 13:
                    ((MediaResource) this.target).close();
                    break;
                case 14: {
                    MediaPump mediaPump = (MediaPump) this.target;
                    mediaPump.finished = true;
                    mediaPump.flush();
                } break;
                case 15: {
                    AbstractMap handles = (HandleMap) ((PlayerHost) this.target).handles;
                    // A null handle map is skipped. Otherwise every handle currently in the map is
                    // released in iteration order.
                    if (handles != null) {
                        for (MediaHandle handle : (Collection<MediaHandle>) handles.values()) {
                            handle.release();
                        }
                    }
                } break;
                case 16: {
                    StreamPump streamPump = (StreamPump) this.target;
                    streamPump.finished = true;
                    streamPump.flush();
                } break;
                case 17: {
                    AbstractMap handles = (HandleMap) ((Language) this.target).handles;
                    // Same release pass as code 15, reading the handle map from the target
                    // instead.
                    if (handles != null) {
                        for (MediaHandle handle : (Collection<MediaHandle>) handles.values()) {
                            handle.release();
                        }
                    }
                } break;
                case 18: {
                    I_2 owner = (I_2) this.target;
                    // Sends ON_PAUSE only when R is 0, recording that in S. ON_STOP follows only
                    // when Q is 0 and S is already set, so a stop is never sent before a pause has
                    // been recorded. T is set after the stop.
                    androidx.lifecycle.x_2 registry = owner.V;
                    if (owner.R == 0) {
                        owner.S = true;
                        registry.e(Lifecycle.Event.ON_PAUSE);
                    }
                    if (owner.Q == 0 && owner.S) {
                        registry.e(Lifecycle.Event.ON_STOP);
                        owner.T = true;
                    }
                } break;
                case 19: {
                    DeferredExecutor executor = (DeferredExecutor) this.target;
                    // The slot is cleared only after the runnable returns. If it throws,
                    // pendingRunnable stays set.
                    Runnable pending = executor.pendingRunnable;
                    if (pending != null) {
                        pending.run();
                        executor.pendingRunnable = null;
                    }
                } break;
                case 20:
                    ActivityHook.fire((ActivityHook) this.target);
                    break;
                case 23:
                    PlatformViewsController.b((PlatformViewsController) this.target);
                    break;
                case 24:
                    ((PendingReply) this.target).result.notImplemented();
                    break;
                case 25:
                    MainActivity.runDeferred((MainActivity) this.target);
                    break;
                case 26: {
                    ((PendingExchange) this.target).exchange.sendAndFinish((byte[]) null);
                } break;
                case 27:
                    ((okhttp3.Call) this.target).cancel();
                    break;
                case 28: {
                    // Accepts local connections from this app's own uid and hands each to a query worker.
                    SystemDnsResolver systemDnsResolver = (SystemDnsResolver) this.target;
                    // Runs until the resolver's closed flag is set. An IOException from accept
                    // ends the whole loop, while a rejected connection just moves on to the next
                    // accept.
                    while (!systemDnsResolver.closed.get()) {
                        LocalSocketWrapper localSocketWrapper;
                        try {
                            LocalSocketWrapper tunnel = systemDnsResolver.tunnel;
                            LocalSocket client = ((LocalServerSocket) tunnel.socket).accept();
                            localSocketWrapper = new LocalSocketWrapper(client);
                            // Any failure while reading peer credentials leaves sameUid false, so
                            // a peer whose uid cannot be read is rejected like one from another
                            // uid.
                            boolean sameUid = false;
                            try {
                                if (client.getPeerCredentials().getUid() == android.os.Process.myUid()) {
                                    sameUid = true;
                                }
                            } catch (Exception ignored) {
                            }
                            // Connections accepted after the tunnel itself closed are rejected as
                            // well, and their sockets are closed at once.
                            if (tunnel.closed.get() || !sameUid) {
                                localSocketWrapper.close();
                                localSocketWrapper = null;
                            }
                        } catch (IOException ignored) {
                            break;
                        }
                        if (localSocketWrapper == null) {
                            continue;
                        }
                        // tryAcquire caps the number of exchanges in flight at the semaphore's
                        // permits. With no permit free, or the resolver closed meanwhile, the
                        // connection goes to the close path below.
                        if (!systemDnsResolver.closed.get() && systemDnsResolver.inFlight.tryAcquire()) {
                            SocketExchange socketExchange = new SocketExchange(systemDnsResolver, localSocketWrapper);
                            // The exchange is added before closed is checked again. A close that
                            // lands between the first check and this add is still seen, and the
                            // socket is closed.
                            systemDnsResolver.exchanges.add(socketExchange);
                            try {
                                if (systemDnsResolver.closed.get()) {
                                    socketExchange.closeSocket();
                                } else {
                                    // Schedules code 29, the default case, to run after 4000 ms.
                                    // It sends an error reply built from the last response, or
                                    // finishes with null if there is none.
                                    ScheduledFuture<?> timeoutFuture = systemDnsResolver.timeoutScheduler.schedule(new DispatchRunnable(29, socketExchange), 4000L, TimeUnit.MILLISECONDS);
                                    socketExchange.timeoutTask = timeoutFuture;
                                    // If the exchange finished before the future was stored on it,
                                    // the timeout is cancelled here so it does not fire later.
                                    if (socketExchange.closed.get()) {
                                        timeoutFuture.cancel(false);
                                    }
                                    // The query itself runs on queryExecutor, so this loop goes
                                    // straight back to accept.
                                    systemDnsResolver.queryExecutor.execute(new DispatchTask(socketExchange, 28, systemDnsResolver));
                                }
                            } catch (Exception ignored) {
                                // Any failure while scheduling closes the exchange's socket. The
                                // exchange is not removed from exchanges here.
                                socketExchange.closeSocket();
                            }
                            continue;
                        }
                        // A connection that got no permit is closed here. The wrapper's type
                        // decides which close path is taken.
                        if (localSocketWrapper instanceof AutoCloseable) {
                            localSocketWrapper.close();
                        } else if ((Object) localSocketWrapper instanceof ExecutorService) {
                            ExecutorService executor = (ExecutorService) (Object) localSocketWrapper;
                            if (executor != ForkJoinPool.commonPool()) {
                                boolean terminated = executor.isTerminated();
                                if (!terminated) {
                                    executor.shutdown();
                                    boolean interrupted = false;
                                    while (!terminated) {
                                        try {
                                            terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
                                        } catch (InterruptedException ignored) {
                                            if (!interrupted) {
                                                executor.shutdownNow();
                                                interrupted = true;
                                            }
                                        }
                                    }
                                    if (interrupted) {
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            }
                        } else {
                            throw new IllegalArgumentException();
                        }
                    }
                } break;
                default: {
                    // Timeout handler. With a stored last response it replies with
                    // buildErrorReply(2, response), and otherwise with null. If sendAndFinish
                    // returns false, the raw socket is closed and any close error is ignored.
                    SocketExchange socketExchange = (SocketExchange) this.target;
                    byte[] response = socketExchange.lastResponse;
                    if (!socketExchange.sendAndFinish(response != null ? AlwaysOnUtils.buildErrorReply(2, response) : null)) {
                        try {
                            socketExchange.socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                } break;
            }
        } catch (Throwable error) {
            // sneakyThrow never returns. The throw only satisfies the compiler, and the original
            // throwable reaches the caller unwrapped.
            throw sneakyThrow(error);
        }
    }

    /** Fetches the emoji font, builds its metadata and reports the outcome to the loader's callback. */
    private final void loadEmojiTypeface() {
        FontMetadataLoader loader = (FontMetadataLoader) this.target;
        // With no callback registered, the method returns before fetching anything, and release is
        // not called on this path.
        synchronized (loader.lock) {
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontInfo font = loader.fetchFont();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any non-zero result code, 2 included, throws here. The outer catch then reports the
            // error to onError and calls release.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            EmojiMetadata metadata;
            try {
                int token = TraceSupport.token;
                // Each catch below ends one trace section before rethrowing, and the outer catch
                // ends this buildTypeface section. As a result, a throw from font creation, from
                // file mapping or from metadata parsing leaves no Trace.beginSection from this
                // method open.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                TypefaceFactory factory = loader.factory;
                Context context = loader.context;
                factory.getClass();
                FontInfo[] fonts = new FontInfo[]{font};
                TypefaceImpl impl = TypefaceLoader.impl;
                TraceHelper.beginSection("TypefaceCompat.createFromFontInfo");
                Typeface typeface;
                try {
                    typeface = TypefaceLoader.impl.createFromFontInfo(context, fonts, 0);
                } catch (Throwable error) {
                    Trace.endSection();
                    throw error;
                }
                Trace.endSection();
                MappedByteBuffer buffer = BufferMapper.map(loader.context, font.uri);
                // Both the mapped font file and the typeface are required. If either is null, the
                // method throws "Unable to open file.", which reaches the callback's onError.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadata = new EmojiMetadata(typeface, FontTableReader.readMetadataTable(buffer));
                } catch (Throwable error) {
                    int token2 = TraceSupport.token;
                    Trace.endSection();
                    throw error;
                }
                Trace.endSection();
            } catch (Throwable error) {
                int token3 = TraceSupport.token;
                Trace.endSection();
                throw error;
            }
            Trace.endSection();
            // The callback is read again under the lock. If it was cleared during the load, the
            // metadata is dropped, but release still runs.
            synchronized (loader.lock) {
                ResultCallback callback = loader.callback;
                if (callback != null) {
                    callback.onSuccess(metadata);
                }
            }
            // release runs outside the lock, on the success path here and on the failure path in
            // the catch below.
            loader.release();
        } catch (Throwable error) {
            synchronized (loader.lock) {
                ResultCallback callback = loader.callback;
                if (callback != null) {
                    callback.onError(error);
                }
            }
            loader.release();
        }
    }

    /** Rethrows any throwable without wrapping it or declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is converted at runtime and the
        // throwable is thrown as is. The RuntimeException return type lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
