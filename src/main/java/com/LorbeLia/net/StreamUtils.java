/*
 * Drains an InputStream into memory in chunks of 1024 bytes and optionally closes it afterwards.
 * readBytes can be stopped early through a CancelListener that another thread shares.
 */
package com.LorbeLia.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static String readAsString(InputStream in, boolean close) throws IOException {
        String result = null;
        if (in != null) {
            try {
                byte[] buffer = new byte[1024];
                int count;
                // available() only sets the starting capacity; the output buffer grows as data
                // arrives.
                ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
                // The loop stops at end of stream (-1) and also if a read returns 0.
                while ((count = in.read(buffer)) > 0)
                    out.write(buffer, 0, count);

                // The bytes are decoded with the platform's default charset.
                result = out.toString();
            } finally {
                if (close)
                    in.close();
            }
        }
        return result;
    }

    public static ByteArrayOutputStream readBytes(InputStream in, boolean close, CancelListener canceler) throws IOException {
        ByteArrayOutputStream content = null;
        if (in != null) {
            try {
                byte[] buffer = new byte[1024];
                int count;
                content = new ByteArrayOutputStream(in.available());
                // The flag is checked before each read, so a cancel takes effect at the next
                // chunk. A canceled read returns null, not partial data, and a null canceler
                // throws NullPointerException.
                while (!canceler.canceled && (count = in.read(buffer)) > 0)
                    content.write(buffer, 0, count);

                if (canceler.canceled) {
                    content = null;
                }
            } finally {
                if (close)
                    in.close();
            }
        }
        return content;
    }

    public static class CancelListener {
        /**
         * volatile, so that a cancel() call from another thread is seen by the reading loop.
         */
        private volatile boolean canceled = false;

        public void cancel() {
            canceled = true;
        }
    }
}
