/*
 * Holds an items object and two int settings, filled in one of four ways by its constructors. The
 * constructor taking the application sets maxCount to 16, and readExitReasons then reads up to
 * maxCount of the package's historical process exit records from ActivityManager as ExitRecord
 * values. The other constructors set up an empty array, read layoutId and maxCount from styled XML
 * attributes, or clamp a value into maxCount.
 */
package app.vpn;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norretix.quotahub.AlwaysOnApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import layout.LayoutBinder;
import layout.Styleables;

public final class ExitHistory {
    /**
     * Its type depends on the constructor: the application, an array of 256 null slots, an
     * ArrayList, or null.
     */
    public final Object items;
    public int layoutId;
    public int maxCount;

    public ExitHistory(AlwaysOnApplication context, int layoutId) {
        this.items = context;
        this.layoutId = layoutId;
        this.maxCount = 16;
    }

    public List readExitReasons() {
        // items must be the application, which only the first constructor stores; on any other
        // instance this cast fails.
        AlwaysOnApplication context = (AlwaysOnApplication) items;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(ActivityManager.class);
        // Without an ActivityManager the result is an empty list rather than null.
        if (activityManager == null)
            return CollectionsKt.emptyList();
        String packageName = context.getPackageName();
        // A pid of 0 asks for exit records of any process of the package, at most maxCount of
        // them.
        Iterable exitInfos = activityManager.getHistoricalProcessExitReasons(packageName, 0, maxCount);
        Intrinsics.checkNotNullExpressionValue(exitInfos, "getHistoricalProcessExitReasons(...)");
        List<ExitRecord> mutableList = new ArrayList<>();
        Iterator it = exitInfos.iterator();
        while (it.hasNext()) {
            ApplicationExitInfo applicationExitInfo = (ApplicationExitInfo) it.next();
            long timestamp = applicationExitInfo.getTimestamp();
            int reason = applicationExitInfo.getReason();
            // Maps the platform reason codes to ExitReason: 2 is SIGNALED, 3 LOW_MEMORY, 4 CRASH,
            // 5 CRASH_NATIVE, 6 ANR, 10 USER_REQUESTED, and any other code OTHER.
            ExitReason exitReason = reason != 2 ?
                        (reason != 3 ?
                            (reason != 4 ?
                                (reason != 5 ?
                                    (reason != 6 ?
                                        (reason != 10 ? ExitReason.OTHER :
                                            ExitReason.USER_REQUESTED) : ExitReason.ANR)
                                    : ExitReason.CRASH_NATIVE)
                                : ExitReason.CRASH)
                            : ExitReason.LOW_MEMORY)
                        : ExitReason.SIGNALED;
            // The third value is true when the exiting process's name equals the package name,
            // which is the main process; a separately named process gives false.
            mutableList.add(new ExitRecord(timestamp, exitReason,
                    Intrinsics.areEqual(applicationExitInfo.getProcessName(), packageName)));
        }
        return mutableList;
    }

    public ExitHistory() {
        this.items = new ExitHistory[256];
        this.layoutId = 0;
        this.maxCount = 0;
    }

    public ExitHistory(Context context, XmlResourceParser xrp) {
        this.items = new ArrayList();
        // maxCount stays -1 unless attribute index 1 is present.
        this.maxCount = -1;
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xrp), Styleables.ExitHistory);
        int indexCount = attributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = attributes.getIndex(i);
            // Index 0 sets layoutId, and index 1 a resource id stored in maxCount. When that
            // resource's type is layout, it is inflated as a ConstraintLayout and bound by a new
            // LayoutBinder, which is not kept afterwards.
            if (attr == 0) {
                this.layoutId = attributes.getResourceId(attr, this.layoutId);
            } else if (attr == 1) {
                this.maxCount = attributes.getResourceId(attr, this.maxCount);
                String resourceTypeName = context.getResources().getResourceTypeName(this.maxCount);
                context.getResources().getResourceName(this.maxCount);
                if ("layout".equals(resourceTypeName)) {
                    LayoutBinder binder = new LayoutBinder();
                    binder.bind((ConstraintLayout) LayoutInflater.from(context).inflate(this.maxCount, null));
                }
            }
        }
        // The TypedArray is recycled only after the loop, since it must not be read once recycled.
        attributes.recycle();
    }

    public ExitHistory(int layoutId, int nullable) {
        this.items = null;
        this.layoutId = layoutId;
        // Keeps only the low three bits and maps 0 to 8, so maxCount always ends up from 1 to 8;
        // for example, 13 gives 5 and 16 gives 8.
        nullable = nullable & 7;
        if (nullable == 0) {
            nullable = 8;
        }
        this.maxCount = nullable;
    }
}
