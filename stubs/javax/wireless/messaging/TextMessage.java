// Stands in for the JSR-120 (WMA) TextMessage interface.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
