/*
 * Holds the ASCII header bytes for a wake-seen partition file and parses a fixed-size index buffer
 * into BlobPair entries. On a size, version, count or padding mismatch it returns null instead of
 * throwing.
 */
package app.media2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class IndexFile {
    public static final byte[] HEADER;

    static {
        byte[] bytes = "ixmelio/wake-seen-partition/v1".getBytes(Charsets.US_ASCII);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        HEADER = bytes;
    }

    public static ArrayList parse(byte[] bytes) {
        // Layout: a version byte, a big-endian entry count, then 72-byte entries
        // (two 32-byte blobs followed by a long), zero-padded to a fixed size.
        int total = bytes.length;
        // The length must match exactly: 3 + 3072 * 72 = 221187 bytes, whatever the entry count.
        if (total != 3 + 3072 * 72) {
            return null;
        }
        int version = bytes[0] & 0xFF;
        if (version != 1) {
            return null;
        }
        // An unsigned big-endian 16-bit count, so bytes 0x01 0x02 give 258. Counts from 3073 to
        // 65535 are refused.
        int count = ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
        if (count > 3072) {
            return null;
        }
        int used = 3 + count * 72;
        // With count 2, used is 147, and every byte from 147 to the end must be zero. Any stray
        // byte after the last entry rejects the whole buffer.
        for (int i = used; i < total; i++) {
            if (bytes[i] != 0) {
                return null;
            }
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 3, count * 72);
        ArrayList entries = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            byte[] setId = new byte[32];
            buffer.get(setId);
            byte[] productive = new byte[32];
            buffer.get(productive);
            entries.add(new BlobPair(buffer.getLong(), setId, productive));
        }
        return entries;
    }
}
