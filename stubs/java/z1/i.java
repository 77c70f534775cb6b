// Stand-in for the transport library's BatchedLogRequest (under the name the app's copies use).
package z1;

public class i {
}
