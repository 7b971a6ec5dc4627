// Stand-in for CameraX's AeFpsRangeLegacyQuirk (compile-only).
package androidx.camera.camera2.compat.quirk;

public class AeFpsRangeLegacyQuirk {
}
