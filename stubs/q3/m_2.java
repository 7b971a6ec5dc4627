// Stand-in for Play services' Task as Firebase internals name it (compile only).
package q3;

public final class m_2 {
}
