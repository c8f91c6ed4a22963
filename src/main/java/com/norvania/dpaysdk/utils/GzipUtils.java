/*
 * Compresses and expands whole byte arrays in memory in the gzip format, with each call
 * independent; both methods return null input unchanged.
 */
package com.norvania.dpaysdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] compress(byte[] body) throws IOException {
        if (body != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(body);
            // Closing writes the remaining compressed data and the gzip trailer, so it must come
            // before toByteArray or the output is incomplete.
            gzip.close();

            body = out.toByteArray();
            out.close();
            gzip.close();
        }
        return body;
    }

    /**
     * Null passes through unchanged. Input that is not valid gzip throws its IOException.
     */
    public static byte[] decompress(byte[] body) throws IOException {
        if (body != null) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(body);

            try {
                GZIPInputStream gzin = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int offset = -1;

                // Copies up to 256 bytes at a time until read returns -1 at the end of the data; a
                // 1000-byte result takes four reads that return data.
                while ((offset = gzin.read(buffer)) >= 0) {
                    out.write(buffer, 0, offset);
                }
                body = out.toByteArray();
                out.close();
                gzin.close();
                in.close();

            } catch (IOException e) {
                // rethrow throws the same exception itself; the throw keyword only lets the
                // compiler see that this branch ends.
                throw rethrow(e);
            }

        }

        return body;

    }

    /** Rethrows a checked exception without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
