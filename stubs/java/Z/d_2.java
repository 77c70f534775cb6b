// Stand-in for a CameraX surface-result listener (under the name the app's copies use).
package Z;

public final class d_2 {
    public final Object processor;
    public final Object texture;
    public final Object surface;

    public d_2(Object processor, Object texture, Object surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }
}
