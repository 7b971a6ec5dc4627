// Stand-in for CameraX's GroupableFeature (compile-only).
package F;

public interface a_2 {
    /** featureTypeInternal. */
    H.b_2 a();

    /** isSupportedIndividually. */
    boolean b(E.p0_2 sessionConfig, K.C_2 cameraInfo);
}
