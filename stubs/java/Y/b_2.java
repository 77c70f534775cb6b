// Stand-in for a CameraX surface-result listener (under the name the app's copies use).
package Y;

public final class b_2 {
    public final Object processor;
    public final Object request;
    public final Object texture;
    public final Object surface;

    public b_2(Object processor, Object request, Object texture, Object surface) {
        this.processor = processor;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }
}
