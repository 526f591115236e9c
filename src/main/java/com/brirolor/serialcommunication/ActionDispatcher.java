/*
 * Routes incoming packets to handler methods of one target class, chosen by a two-byte command
 * key. The constructor builds a single instance through the target's no-argument constructor, even
 * a private one, and then collects every declared method carrying a SerialCommand annotation under
 * that annotation's name. For each packet, the key from bytes 3 and 4 goes first to the filter.
 * Only when the filter returns false is the matching handler invoked on that one instance with the
 * whole packet as its argument.
 */
package com.brirolor.serialcommunication;

import android.serialport.SerialCommand;
import android.serialport.SerialService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public final class ActionDispatcher<T> {
    public final LinkedHashMap<String, Method> handlers = new LinkedHashMap<>();
    private Class<T> target;
    public T instance;
    public PacketHandler filter;

    public ActionDispatcher(Class<T> target, PacketHandler filter) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.target = target;
        this.filter = filter;
        target.getAnnotation(SerialService.class);
        Constructor<T> constructor = target.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance = constructor.newInstance();
        registerHandlers();
    }

    private void registerHandlers() {
        for (Method m : target.getDeclaredMethods()) {
            SerialCommand cmdAnno = m.getAnnotation(SerialCommand.class);
            if (cmdAnno != null) {
                String code = cmdAnno.name();
                m.setAccessible(true);
                // Two methods with the same annotation name leave only the one put last.
                handlers.put(code, m);
            }
        }
    }

    private void dispatch(byte[] packet) throws IllegalAccessException, InvocationTargetException {
        // A packet shorter than five bytes throws ArrayIndexOutOfBoundsException here.
        String cmdHex = HexUtil.toHexFirstTwo(new byte[]{packet[3], packet[4]});

        if (filter.onPacket(cmdHex, packet)) {
            StringBuilder sb = new StringBuilder();
            sb.append("VKSP#SerialPortService current action#").append(cmdHex).append(" intercept!");
            return;
        }
        Method method = handlers.get(cmdHex);
        if (method != null) {
            // An unknown key is ignored without error.
            method.invoke(instance, packet);
        }
    }


    private boolean isIntercepted(String cmdHex, byte[] packet) {
        return filter.onPacket(cmdHex, packet);
    }
}
