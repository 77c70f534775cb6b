package threads;

import java.util.concurrent.ThreadFactory;

/** Creates daemon threads named after the label, so no worker keeps the process alive. */
public final class LabeledThreadFactory implements ThreadFactory {
    public final String label;
    public final int kind;

    public LabeledThreadFactory(String label, int kind) {
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, label);
        thread.setDaemon(true);
        return thread;
    }
}
