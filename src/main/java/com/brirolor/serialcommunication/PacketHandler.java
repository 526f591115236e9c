/*
 * Callback receiving a packet's head string and content, returning a boolean.
 */
package com.brirolor.serialcommunication;

public interface PacketHandler {

    boolean onPacket(String head, byte[] content);

}
