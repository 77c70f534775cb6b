// Stand-in for the transport library's BatchedLogRequest (as the shrinker named it).
package z1;

public class i {
}
