// Stand-in for a library event source (AndroidX/plugin code).
package app.events;

public class EventSource {
}
