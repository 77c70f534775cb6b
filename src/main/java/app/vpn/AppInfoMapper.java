/*
 * Wraps MainActivity.buildAppInfoMap as a one-argument function, so it can be applied to each
 * ApplicationInfo with the activity and the flag fixed when the wrapper is built.
 */
package app.vpn;

import android.content.pm.ApplicationInfo;

import com.norretix.quotahub.MainActivity;

import kotlin.jvm.functions.Function1;

public final class AppInfoMapper implements Function1 {
        public final MainActivity activity;
        public final boolean flag;

        public AppInfoMapper(MainActivity mainActivity, boolean flag) {
            this.activity = mainActivity;
            this.flag = flag;
        }

        @Override
        public final Object invoke(Object obj) {
            return MainActivity.buildAppInfoMap(this.activity, this.flag, (ApplicationInfo) obj);
        }
    }
