/*
 * Static helpers that build a recents task description and set an ImageDecoder's memory allocator.
 */
package app.media2;

import android.app.ActivityManager;
import android.graphics.ImageDecoder;

public abstract class DisplayUtils {
    public static ActivityManager.TaskDescription taskDescription(String label, int background) {
        // Icon resource 0 means the description has no icon.
        return new ActivityManager.TaskDescription(label, 0, background);
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        // Value 1 is ImageDecoder.ALLOCATOR_SOFTWARE, so decoded bitmaps stay in ordinary memory.
        decoder.setAllocator(1);
    }
}
