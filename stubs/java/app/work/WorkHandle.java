// Stand-in for a library work handle (AndroidX/plugin code).
package app.work;

public class WorkHandle {
}
