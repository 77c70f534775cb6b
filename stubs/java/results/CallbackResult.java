// Stand-in for AndroidX emoji2 internals (the MetadataRepo handed to the load callback).
package results;

public class CallbackResult {
}
