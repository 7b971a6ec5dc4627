// Stand-in for a CameraX registry of surface listeners (compile-only).
package pipeline;

public class SurfaceRegistryImpl extends SurfaceRegistry {
}
