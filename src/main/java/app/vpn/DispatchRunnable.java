/*
 * Defers one small job behind a plain Runnable. run() casts arg0 and arg1 to the types that the
 * tag's case expects, so a caller must pair each tag with matching argument types or the cast
 * throws ClassCastException. Tag 0 updates network prefix state and tag 2 drains and closes a
 * native tunnel lease. Tags 1 and 3 to 8 answer over Flutter channels, and 9 to 13 hand a value to
 * a callback or release resources. Any other tag runs a block with a thread-local marker set.
 */
package app.vpn;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Network;
import android.view.Surface;

import com.norretix.quotahub.NativeUtils;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Runs one of several small tasks; the tag selects the task and the two arguments are its inputs.
 */
public final class DispatchRunnable implements Runnable {
   public final int tag;
   public final Object arg0;
   public final Object arg1;

   /**
    * The first object becomes arg0, the int in the middle becomes tag, and the last object becomes
    * arg1.
    */
   public DispatchRunnable(Object obj, int i, Object obj2) {
      this.tag = i;
      this.arg0 = obj;
      this.arg1 = obj2;
   }

   @Override
   public final void run() {
      switch (this.tag) {
         case 0: {
            NetworkMonitor this_ = (NetworkMonitor)this.arg0;
            Network network = (Network)this.arg1;
            // Under the monitor's lock, a released monitor is left untouched and no update is
            // scheduled. Otherwise the network's entry is dropped and the snapshot is rebuilt by
            // flattening every remaining network's prefixes, appending the multicast prefix and
            // merging the result.
            synchronized (this_.lock) {
               if (this_.released) {
                  return;
               }
               this_.networkProperties.remove(network);
               this_.snapshot.update(Ipv4Prefixes.mergePrefixes(kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.flatten(this_.networkProperties.values()), Ipv4Prefixes.MULTICAST_PREFIX)));
            }
            // Called after the lock is released, so the scheduling work runs without holding it.
            this_.scheduleUpdate();
            return;
         }
         case 1: {
            MethodChannel.Result this_ = (MethodChannel.Result)this.arg0;
            Object result = this.arg1;
            this_.success(result);
            return;
         }
         case 2: {
            TunLease this_ = (TunLease)this.arg0;
            Function1 listener = (Function1)this.arg1;
            // Offered to the queue once the lease is closed, marking the end of the acks
            Long endMarker = Long.valueOf(-1L);

            // Reads acks from the native lease one at a time and queues each non-negative value in
            // the order read.
            try {
               while (true) {
                  AlwaysOnUtils alwaysOnUtils = this_.engine;
                  int id = this_.leaseId;
                  alwaysOnUtils.getClass();
                  long nativeRead = NativeUtils.INSTANCE.tunLeaseReadAck(id);
                  // A negative read ends the stream. Only non-negative values are queued, so the
                  // -1 end marker offered later can never be confused with an ack.
                  if (nativeRead < 0L) {
                     break;
                  }

                  this_.queue.offer(nativeRead);
               }
            } finally {
               // Runs even if a native read threw. closed is set and the native lease is closed
               // under the same lock, so other holders of the lock see both changes together.
               synchronized (this_.lock) {
                  this_.closed = true;
                  AlwaysOnUtils alwaysOnUtils2 = this_.engine;
                  int id = this_.leaseId;
                  alwaysOnUtils2.getClass();
                  NativeUtils.INSTANCE.tunLeaseClose(id);
               }

               this_.released = true;
               // Queued after released is set, so a reader that takes the marker finds the lease
               // already released.
               this_.queue.offer(endMarker);
            }

            // The listener is skipped when cancelled. If a native read threw, the exception leaves
            // run() before this point and the listener is not called either.
            if (!this_.cancelled) {
               listener.invoke(this_);
            }
            return;
         }
         case 3: {
            o3.d_2 this_ = (o3.d_2)this.arg0;
            Object barcode = this.arg1;
            EventChannel.EventSink it = this_.a;
            // With no sink attached, the barcode is dropped without error.
            if (it != null) {
               it.success(barcode);
            }

            return;
         }
         case 4: {
            o3.d_2 this_ = (o3.d_2)this.arg0;
            String error = (String)this.arg1;
            EventChannel.EventSink it = this_.a;
            if (it != null) {
               // Reports the failure with a fixed error code, the message as text and no details.
               it.error("MOBILE_SCANNER_BARCODE_ERROR", error, (Object)null);
            }

            return;
         }
         case 5: {
            o3.g_2 this_ = (o3.g_2)this.arg0;
            PlatformChannel.DeviceOrientation newOrientation = (PlatformChannel.DeviceOrientation)this.arg1;
            EventChannel.EventSink it = this_.b;
            if (it != null) {
               // The orientation is converted by q3.b_2.a before it is sent, and nothing is sent
               // when the sink is null.
               it.success(q3.b_2.a(newOrientation));
            }

            return;
         }
         case 6: {
            MethodChannel.Result this_ = (MethodChannel.Result)this.arg0;
            p3.d_2 cameraInfo = (p3.d_2)this.arg1;
            // Replies with an eight-entry map in which size is a nested map. For example, width
            // 1280 and height 720 become size={width=1280, height=720}.
            kotlin.Pair[] entries = new kotlin.Pair[8];
            kotlin.Pair pair = new kotlin.Pair("textureId", cameraInfo.g);
            kotlin.Pair[] sizeEntries = new kotlin.Pair[]{new kotlin.Pair("width", cameraInfo.a), new kotlin.Pair("height", cameraInfo.b)};
            entries[0] = pair;
            pair = new kotlin.Pair("size", kotlin.collections.MapsKt.mapOf(sizeEntries));
            entries[1] = pair;
            entries[2] = new kotlin.Pair("naturalDeviceOrientation", cameraInfo.c);
            entries[3] = new kotlin.Pair("handlesCropAndRotation", cameraInfo.e);
            entries[4] = new kotlin.Pair("sensorOrientation", cameraInfo.d);
            entries[5] = new kotlin.Pair("currentTorchState", cameraInfo.f);
            entries[6] = new kotlin.Pair("numberOfCameras", cameraInfo.h);
            entries[7] = new kotlin.Pair("cameraDirection", cameraInfo.i);
            Map props = kotlin.collections.MapsKt.mapOf(entries);
            this_.success(props);
            return;
         }
         case 7: {
            o3.v_2 this_ = (o3.v_2)this.arg0;
            List rawValues = (List)this.arg1;
            MethodChannel.Result it = this_.X;
            if (it != null) {
               kotlin.Pair[] entries = new kotlin.Pair[2];
               kotlin.Pair namePair = new kotlin.Pair("name", "barcode");
               entries[0] = namePair;
               entries[1] = new kotlin.Pair("data", rawValues);
               it.success(kotlin.collections.MapsKt.mapOf(entries));
            }

            // Cleared whether or not a reply was sent, so any later result finds X null and sends
            // nothing.
            this_.X = null;
            return;
         }
         case 8: {
            o3.v_2 this_ = (o3.v_2)this.arg0;
            String error = (String)this.arg1;
            MethodChannel.Result it = this_.X;
            if (it != null) {
               it.error("MOBILE_SCANNER_BARCODE_ERROR", error, (Object)null);
            }

            // Cleared as in the success case, so the same pending result is never answered twice.
            this_.X = null;
            return;
         }
         case 9: {
            A0.a_2 consumer = (A0.a_2)this.arg0;
            I.e_2 value = (I.e_2)this.arg1;
            consumer.accept(value);
            break;
         }
         case 10: {
            t0.b_2 callback = (t0.b_2)this.arg0;
            Typeface typeface = (Typeface)this.arg1;
            callback.i(typeface);
            break;
         }
         case 11: {
            t.p_2 this_ = (t.p_2)this.arg0;
            CameraCaptureSession it = (CameraCaptureSession)this.arg1;
            this_.a.onCaptureSequenceAborted(it, -1);
            break;
         }
         case 12: {
            B.g0_2 observer = (B.g0_2)this.arg0;
            B.h0_2 event = (B.h0_2)this.arg1;
            observer.k(event);
            break;
         }
         case 13: {
            Surface it = (Surface)this.arg0;
            SurfaceTexture t = (SurfaceTexture)this.arg1;
            // The surface is released before the texture behind it.
            it.release();
            t.release();
            break;
         }
         default: {
            camera.focus.ThreadGuard this_ = (camera.focus.ThreadGuard)this.arg0;
            Runnable block = (Runnable)this.arg1;
            ThreadLocal marker = this_.c;
            // The marker is set only while block runs and is removed in finally, so it does not
            // stay set on this thread if block throws.
            marker.set(Boolean.TRUE);

            try {
               block.run();
            } finally {
               marker.remove();
            }
         }
      }

   }
}
