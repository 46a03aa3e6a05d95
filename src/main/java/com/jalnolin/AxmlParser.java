/*
 * Walks the chunks of a binary XML buffer in little-endian order and feeds every string pool chunk
 * to StringPool, whose map is the result. parse checks the file type, bounds the walk by the
 * declared size, and steps from chunk to chunk by each chunk's own size field.
 */
package com.jalnolin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads Android's binary XML (a compiled AndroidManifest.xml): the chunks after the file header, of which
 * the string pool (every name and value the file holds) is kept. Bytes past the file's own size are ignored.
 */
public class AxmlParser {
    public static final int XML_TYPE = 0x0003, STRING_POOL_TYPE = 0x0001, UTF8_FLAG = 1 << 8;
    public final StringPool stringPool = new StringPool();

    public void parse(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (in.getShort(0) != XML_TYPE) {
            throw new IllegalArgumentException("not binary XML");
        }
        // The size at offset 4 is capped by the array length, so a header that claims more than
        // was read cannot push the walk past the buffer.
        int end = Math.min(in.getInt(4), data.length);
        // The first chunk starts right after the file header, whose size is the unsigned short at
        // offset 2; a chunk is read only if its 8-byte header fits before the end.
        for (int at = in.getShort(2) & 0xffff, size; at + 8 <= end; at += size) {
            size = in.getInt(at + 4);
            // A size under 8 would not move past the chunk's own header and would loop forever, so
            // it is rejected.
            if (size < 8) {
                throw new IllegalArgumentException("bad chunk at " + at);
            }
            if (in.getShort(at) == STRING_POOL_TYPE) {
                // A later string pool overwrites the earlier pool's entries that have the same
                // index.
                stringPool.read(in, at);
            }
        }
    }

    /** A string pool chunk: strings by index, UTF-8 or UTF-16 as its flags say. */
    public static class StringPool {
        public final Map<Integer, String> strings = new LinkedHashMap<>();

        public void read(ByteBuffer in, int chunk) {
            int count = in.getInt(chunk + 8);
            boolean utf8 = (in.getInt(chunk + 16) & UTF8_FLAG) != 0;
            // Strings start at the offset held at chunk+20, and the offset table follows the chunk
            // header, whose size is at chunk+2.
            int start = chunk + in.getInt(chunk + 20);
            int offsets = chunk + (in.getShort(chunk + 2) & 0xffff);
            for (int i = 0; i < count; i++) {
                int at = start + in.getInt(offsets + 4 * i);
                String text;
                if (utf8) {
                    at += (in.get(at) & 0x80) != 0 ? 2 : 1; // length in UTF-16 units, then in bytes
                    // A byte length with its high bit set takes a second byte: 0x81 then 0x23
                    // gives (0x01 << 8) | 0x23 = 291 bytes.
                    int length = in.get(at++) & 0xff;
                    if ((length & 0x80) != 0) {
                        length = (length & 0x7f) << 8 | in.get(at++) & 0xff;
                    }
                    text = new String(in.array(), at, length, StandardCharsets.UTF_8);
                } else {
                    int length = in.getShort(at) & 0xffff;
                    at += 2;
                    if ((length & 0x8000) != 0) {
                        // The same scheme with 16-bit units: 0x8001 then 0x0002 gives (1 << 16) |
                        // 2 = 65538 units, which are read as twice as many bytes.
                        length = (length & 0x7fff) << 16 | in.getShort(at) & 0xffff;
                        at += 2;
                    }
                    text = new String(in.array(), at, 2 * length, StandardCharsets.UTF_16LE);
                }
                strings.put(i, text);
            }
        }
    }
}
