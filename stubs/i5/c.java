// Stand-in for the kotlinx.coroutines.sync mutex that a merged DataStore/camera-pipe holder creates (compile-only).
package i5;

public class c {
}
