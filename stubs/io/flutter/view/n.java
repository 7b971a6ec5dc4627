// Stand-in for an R8 API outline merged under a Flutter name (BitmapFactory.Options.inPreferredColorSpace, ColorSpace.get) (compile-only).
package io.flutter.view;

public final class n {
    public static void j(android.graphics.BitmapFactory.Options options, android.graphics.ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static android.graphics.ColorSpace b() {
        return android.graphics.ColorSpace.get(android.graphics.ColorSpace.Named.SRGB);
    }
}
