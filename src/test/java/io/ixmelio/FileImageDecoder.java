package io.ixmelio;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's ImageDecoder stand-in reads streams but not files (ImageDecoder.createSource(File)
 * gets no decoder); this reads a file's descriptor as the stream it is, so the platform's bitmap
 * shadows see what the file holds. Registered by the driver and the tests that decode photos.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        return ReflectionHelpers.callStaticMethod(ImageDecoder.class, "nCreate",
                ClassParameter.from(InputStream.class, new FileInputStream(fd)), ClassParameter.from(byte[].class, new byte[16384]),
                ClassParameter.from(boolean.class, preferAnimation), ClassParameter.from(ImageDecoder.Source.class, source));
    }
}
