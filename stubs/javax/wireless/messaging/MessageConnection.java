/*
 * Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.MessageConnection, which no registry
 * serves. Only the members that the MIDlet's run() calls (close() comes from javax.microedition.io.Connection).
 * Connector.open("sms://NUMBER") returns org.microemu.cldc.sms.Connection, the billing stand-in.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
