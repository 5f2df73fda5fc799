/*
 * Wraps an HTTP response body so that reads stop at an absolute System.nanoTime deadline, and
 * closing the stream also disconnects its connection.
 */
package app.update;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class TimeoutInputStream extends FilterInputStream {
  public final long deadlineNanos;
  public final HttpURLConnection connection;

  public TimeoutInputStream(InputStream input, long deadlineNanos,
      HttpURLConnection connection) {
    super(input);
    this.deadlineNanos = deadlineNanos;
    this.connection = connection;
  }

  @Override
  public final void close() throws IOException {
    HttpURLConnection c = connection;
    try {
      super.close();
    } finally {
      // Runs in finally, so the connection is released even when closing the body throws.
      c.disconnect();
    }
  }

  @Override
  public final int read(byte[] buffer, int offset, int length) throws IOException {
    // Before each read, the read timeout shrinks to the time left, clamped to 1..15000 ms; for
    // example, 2.5 s left gives 2500 ms and 40 s left gives 15000.
    long remaining = (deadlineNanos - System.nanoTime()) / 1_000_000L;
    if (remaining <= 0 || Thread.currentThread().isInterrupted())
      throw new java.io.InterruptedIOException();
    connection.setReadTimeout((int) Math.max(1, Math.min(15000, remaining)));
    return in.read(buffer, offset, length);
  }
}
