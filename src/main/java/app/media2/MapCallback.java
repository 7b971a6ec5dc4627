package app.media2;

import java.util.Map;

/**
 * Both modes hand the map to the owner's c() unchanged and return unit.
 */
public final class MapCallback implements R4.l_2 {
    public final int mode;
    public final ResultHandler owner;

    public MapCallback(ResultHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object b(Object object) {
        int i = this.mode;
        Map map = (Map) object;
        switch (i) {
            case 0:
                S4.g_2.e(map, "it");
                this.owner.c(map);
                break;
            default:
                S4.g_2.e(map, "it");
                this.owner.c(map);
                break;
        }
        return E4.l_2.a;
    }
}
