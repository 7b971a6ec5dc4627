// Stand-in for Firebase datatransport's BackendRegistry (compile-only).
package K2;

public class e_2 {
}
