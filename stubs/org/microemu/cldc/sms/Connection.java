// Stands in for the phone's sms:// connection: a sent text is appended to the file named by
// -Dwawa.sms.log (printed when unset); -Dwawa.sms.nosim=true makes sending fail as with no SIM.
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection c = new Connection();
        c.address = name;
        return c;
    }

    public Message newMessage(String type) {
        // Only the text type is accepted; WMA also defines binary messages, which this stub
        // rejects with IllegalArgumentException.
        if (!"text".equals(type))
            throw new IllegalArgumentException(type);
        Text t = new Text();
        t.address = address;
        return t;
    }

    public void send(Message msg) throws IOException {
        if ("true".equals(System.getProperty("wawa.sms.nosim")))
            throw new IOException("No SIM Card");
        Text t = (Text) msg;
        String line = t.address + "\t" + t.text.replace("\n", "\\n");
        String path = System.getProperty("wawa.sms.log");
        if (path == null) {
            System.out.println(line);
            return;
        }
        synchronized (Connection.class) {
            Writer w = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
            w.write(line + "\n");
            w.close();
        }
    }

    public void close() {
    }

    static class Text implements TextMessage {
        String address, text;

        public void setAddress(String addr) {
            address = addr;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
