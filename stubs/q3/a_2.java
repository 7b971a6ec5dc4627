// Stand-in for Play services' Continuation as Firebase internals name it (compile only).
package q3;

public interface a_2 {
    Object r(m_2 task);
}
