// Stand-in for AndroidX emoji2's FontRequestEmojiCompatConfig (compile-only).
package fonts;

public class FontConfig {
    public FontRequestWorker loader;
}
