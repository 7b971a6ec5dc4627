// Stand-in for Firebase datatransport's clock provider (compile-only).
package J2;

public class m_2 implements javax.inject.Provider {
    public static m_2 a = new m_2();

    @Override
    public Object get() {
        return null;
    }
}
