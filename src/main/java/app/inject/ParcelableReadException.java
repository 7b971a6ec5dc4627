/*
 * Parcel exception built from a message alone, passing 0 as the code.
 */
package app.inject;

public final class ParcelableReadException extends ParcelableException {
    public ParcelableReadException(String str) {
        super(str, 0);
    }
}
