// Stand-in for a library event pump (AndroidX/plugin code).
package app.events;

public class EventPump {
    public void pump() {
    }
}
