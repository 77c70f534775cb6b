/*
 * Runs the monitoring thread for one generation of TrafficMonitor. It streams the controller's
 * /traffic endpoint and sends each parsed up/down sample to the owner's callback. When a stream
 * ends normally it waits two seconds and reconnects. When a request fails while its generation is
 * still current, it logs the failure, reloads port, secret and fingerprint from the service's
 * active state, waits, and then retries. The loop ends when the owner stops running, the
 * generation changes or the thread is interrupted. The client's pooled connections are evicted on
 * the way out.
 */
package app.vpn;

import android.util.Log;

import com.norretix.quotahub.MihomoVpnService;

import org.json.JSONObject;

/**
 * 监控线程的执行体：在所属代际仍有效时循环拉取控制器的 `/traffic` 流并回调速度采样；
 * 失败后按服务当前的端口、secret 与证书刷新连接参数，稍等再重连。
 */
public final class TrafficPoller implements java.lang.Runnable {

    public final int port;

    public final java.lang.String secret;

    public final java.lang.String configPath;

    public final app.vpn.TrafficMonitor owner;

    public final int attemptSerial;

    public TrafficPoller(int port, java.lang.String secret, java.lang.String configPath,
                         app.vpn.TrafficMonitor owner, int attemptSerial) {
        this.port = port;
        this.secret = secret;
        this.configPath = configPath;
        this.owner = owner;
        this.attemptSerial = attemptSerial;
    }

    @Override
    public void run() {
        int port = this.port;
        java.lang.String secret = this.secret;
        java.lang.String configPath = this.configPath;
        // configPath is passed to buildClientConfig as the certificate fingerprint, and it is
        // later compared with the refreshed certFingerprint.
        okhttp3.OkHttpClient config = app.vpn.TrafficMonitor.buildClientConfig(configPath);
        l1:
        while (owner.running && attemptSerial == owner.generation.get()) {
            okhttp3.Call call = null;
            Exception failure;
            l2:
            {
                try {
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url("https://127.0.0.1:" + port + "/traffic");
                    builder.header("Authorization", "Bearer " + secret);
                    okhttp3.Request request = builder.build();
                    call = config.newCall(request);
                    boolean registered = false;
                    // Registering under owner.lock makes this step atomic with stopIfCurrent.
                    // Either the stop sees this call and cancels it, or this check sees the new
                    // generation and the poller cancels the call itself.
                    synchronized (owner.lock) {
                        if (owner.running && attemptSerial == owner.generation.get()) {
                            owner.activeCall = call;
                            registered = true;
                        }
                    }
                    if (!registered) {
                        call.cancel();
                        break l1;
                    }
                    try {
                        // This blocks; a cancel from stopIfCurrent makes it throw, and the catch
                        // below records that as a failure.
                        okhttp3.Response response = call.execute();
                        try {
                            if (response.code() == 401) {
                                throw new IllegalStateException("HTTP 401，控制器 secret 不匹配或端口被旧核心占用");
                            }
                            boolean ok = response.code() >= 200 && response.code() < 300;
                            if (!ok) {
                                throw new IllegalStateException("HTTP " + response.code());
                            }
                            okhttp3.ResponseBody rbody = response.body();
                            if (rbody == null) throw new IllegalStateException("空响应体");
                            okio.BufferedSource source = rbody.source();
                            if (source == null) throw new IllegalStateException("空响应体");
                            String line;
                            // The generation is checked before each line, so a stop between
                            // samples ends the read without waiting for the stream to close.
                            while (owner.running && attemptSerial == owner.generation.get() && (line = source.readUtf8Line()) != null) {
                                if (!kotlin.text.StringsKt.isBlank(line)) {
                                    long up;
                                    long down;
                                    try {
                                        // A line that is not valid JSON is skipped. A missing "up"
                                        // or "down" key yields 0 from optLong.
                                        JSONObject sample = new JSONObject(line);
                                        up = sample.optLong("up");
                                        down = sample.optLong("down");
                                    } catch (Exception ignored) {
                                        continue;
                                    }
                                    owner.callback.invoke(up, down);
                                }
                            }
                        } catch (Throwable t) {
                            // Closes the response with the in-flight throwable as context and then
                            // rethrows it to the outer handlers.
                            kotlin.io.CloseableKt.closeFinally(response, t);
                            throw t;
                        }
                        response.close();
                    } finally {
                        synchronized (owner.lock) {
                            // The slot is cleared only if it still holds this call, so a newer
                            // registration is left in place.
                            if (owner.activeCall == call) {
                                owner.activeCall = null;
                            }
                        }
                    }
                    // Reaching here means the server ended the stream without an error; the poller
                    // reconnects after two seconds only if it is still current.
                    if (!(owner.running && attemptSerial == owner.generation.get())) {
                        break l1;
                    }
                    java.lang.Thread.sleep(2000);
                    continue l1;
                } catch (InterruptedException interrupted) {
                    // An interrupt from stopIfCurrent during the sleep or the request ends the
                    // poller without logging.
                    break l1;
                } catch (Exception e) {
                    failure = e;
                    break l2;
                }
            }
            // If the generation moved on, the failure is most likely the cancel from
            // stopIfCurrent, so the poller exits quietly.
            if (attemptSerial != owner.generation.get()) {
                break;
            }
            // 代际仍有效时的失败：记录日志，按服务当前状态刷新连接参数后重试。
            // The message names the cause, e.g. the 401 text for a wrong secret.
            Log.w("MihomoVpnService", "通知速度流中断: " + failure.getClass().getSimpleName() + ": " + failure.getMessage());
            // If the service has no active state, the old port, secret and client are kept for the
            // retry.
            app.vpn.VpnActiveState refreshed = MihomoVpnService.currentActiveState();
            if (refreshed != null) {
                port = refreshed.controllerPort;
                secret = refreshed.secret;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(refreshed.certFingerprint, configPath)) {
                    configPath = refreshed.certFingerprint;
                    // When the fingerprint changes, connections pinned to the old certificate are
                    // dropped before a new client is built for the new one.
                    config.connectionPool().evictAll();
                    config = app.vpn.TrafficMonitor.buildClientConfig(configPath);
                }
            }
            try {
                java.lang.Thread.sleep(2000);
            } catch (InterruptedException ignored) {
                break;
            }
        }
        // Runs on every loop exit except an exception that escapes, and releases the last client's
        // pooled connections.
        config.connectionPool().evictAll();
    }
}
