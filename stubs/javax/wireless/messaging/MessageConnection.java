// Stands in for the JSR-120 (WMA) MessageConnection interface.
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
