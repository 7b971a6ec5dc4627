// Stand-in for CameraX's IncorrectJpegMetadataQuirk (compile-only).
package androidx.camera.core.internal.compat.quirk;

public class IncorrectJpegMetadataQuirk {
}
