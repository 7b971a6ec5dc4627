/*
 * Runtime exception for parcel handling, with one constructor that appends the parcel's read
 * position and size to the message.
 */
package app.inject;

import android.os.Parcel;

public class ParcelableException extends RuntimeException {
    /**
     * A null message throws NullPointerException here, because toString is called on it.
     */
    public ParcelableException(String str) {
        super(str.toString());
    }

    public ParcelableException() {
    }

    public ParcelableException(String str, int code) {
        super(str);
    }

    public ParcelableException(String str, Throwable cause) {
        super(str, cause);
    }

    public ParcelableException(Throwable cause) {
        super(cause);
    }

    private static String buildMessage(String str, Parcel parcel) {
        int dataPosition = parcel.dataPosition();
        int dataSize = parcel.dataSize();
        // Sizes the builder exactly: 13 and 6 are the lengths of " Parcel: pos=" and " size=", so
        // "bad" at position 8 of 32 gives "bad Parcel: pos=8 size=32".
        StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 13 + String.valueOf(dataPosition).length() + 6 + String.valueOf(dataSize).length());
        sb.append(str);
        sb.append(" Parcel: pos=");
        sb.append(dataPosition);
        sb.append(" size=");
        sb.append(dataSize);
        return sb.toString();
    }

    public ParcelableException(String str, Parcel parcel) {
        super(buildMessage(str, parcel));
    }
}
