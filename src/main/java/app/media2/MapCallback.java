/*
 * Function1 adapter that passes the map it is invoked with to its ResultHandler's success and
 * returns Unit. Both mode branches do the same thing, and a null map throws before success is
 * reached.
 */
package app.media2;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MapCallback implements Function1 {
    public final int mode;
    public final ResultHandler owner;

    public MapCallback(ResultHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object) {
        int i = this.mode;
        Map map = (Map) object;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(map, "it");
                this.owner.success(map);
                break;
            default:
                Intrinsics.checkNotNullParameter(map, "it");
                this.owner.success(map);
                break;
        }
        return Unit.INSTANCE;
    }
}
