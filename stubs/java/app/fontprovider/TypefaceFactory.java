// Stand-in for AndroidX emoji2 FontProviderHelper.
package app.fontprovider;

public class TypefaceFactory {
}
