package com.miladex.base;

import com.miladex.util.Logger2;

import org.webrtc.videoengine.VideoEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Commands and queries to the video engine and, through its server, to the other devices. A command for another
 * device is "send <jid> <params>", where params are tab-separated key=value pairs led by cmd=<name>.
 */
public class RemoteCommand {

    /** The command a message from another device carries, and its key=value pairs. */
    public final String target;
    public final Map<String, String> args;

    private RemoteCommand(String target, Map<String, String> args) {
        this.target = target;
        this.args = args;
    }

    /** Reads "cmd=<target>\tkey=value…"; a message without cmd= has an empty target. */
    public static RemoteCommand parse(String message) {
        Map<String, String> args = new HashMap<>();
        if (message != null) {
            for (String pair : message.trim().split("\t")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    args.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        String target = args.containsKey("cmd") ? args.get("cmd") : "";
        return new RemoteCommand(target, args);
    }

    /** This device's jid: the account and this device's nickname. */
    public static String getJid() {
        return DeviceManager.makeRosterEntry(com.miladex.login.NicknameUtil.getNickname());
    }

    public static String query(String query) {
        return VideoEngine.get().query(query);
    }

    public static void send(String command) {
        Logger2.logInfo("RemoteCommand.send %s", command);
        VideoEngine.get().send(command);
    }

    public static void sendToWithArgs(String jid, String command, String args) {
        send(String.format("send %s cmd=%s\targs=%s\n", jid, command, args));
    }

    public static void setRelay(String host) {
        VideoEngine.get().setRelay(host);
    }
}
