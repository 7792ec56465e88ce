// Stands in for the JSR-120 (WMA) Message interface.
package javax.wireless.messaging;

public interface Message {
    void setAddress(String addr);
}
