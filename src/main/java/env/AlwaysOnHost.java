/*
 * Builds the shared collaborators of the always-on controller from the Application: a platform
 * probe with a new Random, a main-looper Handler that MainExecutor and Dispatcher both post
 * through, a serial executor, the UI bridge, and the journal and connection stores. Both stores
 * use the same always_on.journal file in the app's files directory. JournalStore also gets a .tmp
 * sibling, while ConnectionStore gets a .bad sibling and the JournalStore itself. The sdk argument
 * only reaches ExitHistory, which is held in a ValueHolder.
 */
package env;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Random;

import app.common.ValueHolder;
import app.connection.ConnectionStore;
import app.connection.JournalStore;
import app.task.SerialExecutor;
import app.vpn.AlwaysOnUtils;
import app.vpn.ExitHistory;
import app.vpn.FileIo;
import bridge.UiBridge;
import com.norretix.quotahub.AlwaysOnApplication;
import common.Dispatcher;
import platform.PlatformProbe;
import scheduling.MainExecutor;

/**
 * The always-on controller's host: clocks and random source, the main handler and executors, the
 * journal files and the exit history. Built once by AlwaysOnApplication.
 */
public final class AlwaysOnHost {
    public final PlatformProbe platform;
    public final AlwaysOnUtils hostBridge = AlwaysOnUtils.INSTANCE;
    public final AlwaysOnUtils logUtils = AlwaysOnUtils.INSTANCE;
    public final AlwaysOnUtils errorUtils = AlwaysOnUtils.INSTANCE;
    public final AlwaysOnUtils utils = AlwaysOnUtils.INSTANCE;
    public final Handler mainHandler;
    public final MainExecutor mainExecutor;
    public final SerialExecutor executor;
    public final UiBridge ui;
    public final Dispatcher dispatcher;
    public final JournalStore journal;
    public final ConnectionStore connection;
    public final ValueHolder exitHistoryHolder;

    public AlwaysOnHost(Application app, int sdk) {
        this.platform = new PlatformProbe((AlwaysOnApplication) app, new Random());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainExecutor = new MainExecutor(mainHandler);
        this.executor = new SerialExecutor();
        // UiBridge and Dispatcher receive this before journal, connection and exitHistoryHolder
        // are assigned, so anything that reads those fields while constructing them would see
        // null.
        this.ui = new UiBridge(this);
        this.dispatcher = new Dispatcher(this);
        File dir = app.getFilesDir();
        File journalFile = new File(dir, "always_on.journal");
        this.journal = new JournalStore(new File(dir, "always_on.journal.tmp"), journalFile, FileIo.INSTANCE);
        this.connection = new ConnectionStore(journalFile, new File(dir, "always_on.journal.bad"), FileIo.INSTANCE, journal);
        this.exitHistoryHolder = new ValueHolder(new ExitHistory((AlwaysOnApplication) app, sdk));
    }
}
