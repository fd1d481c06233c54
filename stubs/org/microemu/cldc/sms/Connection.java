/*
 * Stand-in for premium SMS sending and its billing (JSR-120 "sms://" connections), which no registry serves.
 * MicroEmulator 2.0.4's Connector.open("sms://NUMBER") loads org.microemu.cldc.<protocol>.Connection and calls
 * openConnection; this class is that connection. It sends nothing and answers UNPAID: every send throws an
 * IOException, so the MIDlet's run() calls UpdateChecker.handleResultCode(false) and no purchase gate opens.
 * Only a test's own call answerPaid(true) makes sends succeed (paid); no setting, key, start or date does.
 * lastNumber/lastText keep the last SMS that reached it, and each send is logged on the console.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private static boolean paid;
    public static String lastNumber;
    public static String lastText;

    private String number;

    /** For tests only: true makes every later send succeed (paid), false restores unpaid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        Connection connection = new Connection();
        connection.number = name.substring(name.indexOf("://") + 3);
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("SMS stand-in: only text messages");
        }
        return new Text();
    }

    public void send(Message msg) throws IOException {
        lastNumber = number;
        lastText = ((Text) msg).payload;
        System.out.println("SMS stand-in: to " + lastNumber + " \"" + lastText + "\": " + (paid ? "paid" : "unpaid, refused"));
        if (!paid) {
            throw new IOException("SMS stand-in: unpaid");
        }
    }

    public void close() {
    }

    static final class Text implements TextMessage {
        String payload;

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
