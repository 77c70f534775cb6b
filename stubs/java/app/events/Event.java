// Stand-in for a library event (AndroidX/plugin code).
package app.events;

public class Event {
}
