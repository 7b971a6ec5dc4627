// Stand-in for Play services' OnCompleteListener as Firebase internals name it (compile only).
package q3;

public interface c {
    void g(m_2 task);
}
