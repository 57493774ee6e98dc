/*
 * Exposes a socket together with its source, sink and callback.
 */
package unnamed;

import java.net.Socket;

public interface Connection {
  Socket getSocket();

  Source getSource();

  Sink getSink();

  Callback getCallback();
}
