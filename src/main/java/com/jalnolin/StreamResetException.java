/*
 * IOException that carries the error code of a stream reset and includes it in the message.
 */
package com.jalnolin;

import java.io.IOException;

/**
 * The stream was reset.
 */
public final class StreamResetException extends IOException {
  public final StreamErrorCode reason;

  public StreamResetException(StreamErrorCode reason) {
    super("stream was reset: " + reason);
    this.reason = reason;
  }
}
