/*
 * Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.Message, which no registry serves.
 * The MIDlet calls no member of it directly; it is the type that MessageConnection.newMessage returns.
 * The stand-in connection is org.microemu.cldc.sms.Connection (answers unpaid: every send fails).
 */
package javax.wireless.messaging;

public interface Message {
}
