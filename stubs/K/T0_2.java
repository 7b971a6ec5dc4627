// Stand-in for CameraX's StreamUseCase (compile-only).
package K;

public class T0_2 {
    public static T0_2 e = new T0_2();
}
