package app.media2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public final class CacheLimitsTest {
    private final CacheLimits limits = new CacheLimits(10, 20, 30, new File("cache"));

    @Test
    public void videoGetsVideoCapFromEverySource() {
        assertEquals(30, limits.limitFor("video", ShareSource.PICK_DOCUMENT));
        assertEquals(30, limits.limitFor("video", ShareSource.SHARE));
    }

    @Test
    public void imageGetsImageCapOnlyFromGrantableSource() {
        assertEquals(20, limits.limitFor("image", ShareSource.PICK_MEDIA));
        assertEquals(10, limits.limitFor("image", ShareSource.PICK_DOCUMENT));
        assertEquals(10, limits.limitFor("other", ShareSource.DROP));
    }
}
