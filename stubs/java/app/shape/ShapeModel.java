// Stand-in for Material ShapeAppearanceModel.
package app.shape;

public class ShapeModel {
}
