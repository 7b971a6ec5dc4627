package app.media2;

import io.flutter.plugin.editing.g_2;

import kotlin.jvm.functions.Function1;

/**
 * Every kind passes the String to inputPlugin.Y, so kind does not change the result.
 */
public final class CallArgs implements Function1 {
    public final int kind;
    public final g_2 inputPlugin;

    public CallArgs(g_2 plugin, int kind) {
        this.kind = kind;
        this.inputPlugin = plugin;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (kind) {
            case 0:
                // A non-String argument fails here with ClassCastException.
                String it1 = (String)obj;
                return this.inputPlugin.Y(it1);
            case 1:
                String it2 = (String)obj;
                return this.inputPlugin.Y(it2);
            case 2:
                String it3 = (String)obj;
                return this.inputPlugin.Y(it3);
            case 3:
                String it4 = (String)obj;
                return this.inputPlugin.Y(it4);
            default:
                String it5 = (String)obj;
                return this.inputPlugin.Y(it5);
        }
    }
}
