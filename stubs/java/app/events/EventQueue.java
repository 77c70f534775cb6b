// Stand-in for a library event queue (AndroidX/plugin code): only the members the app's copies use.
package app.events;

public class EventQueue {
    public final Object lock = new Object();
    public Runnable pendingTask;
    public Event pendingEvent;

    public void dispatch(Event event) {
    }
}
