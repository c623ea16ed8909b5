/*
 * Stand-in for the native video engine and the signalling/relay server it talks to (not available here). It runs
 * in-process and answers as that server would for an account with no other device online: password logins are checked
 * against the accounts it holds, token logins with the sign-in service (its stand-in, com.googleapis.oauth2, at the
 * address given to setSignInService), the roster holds only what is added to it, commands to other devices are kept in a
 * log and go nowhere, and a licence is never granted. Calls have no media.
 */
package org.webrtc.videoengine;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoEngine {

    /** What the engine reports: login results, messages from other devices, presence and call events. */
    public interface Listener {
        void onEngineEvent(String name, String value);
    }

    public static final String LOGIN_SUCCESSFUL = "LOGIN_SUCCESSFUL";
    public static final String WRONG_PASSWORD = "WRONG_PASSWORD";
    public static final String SERVER_UNREACHABLE = "SERVER_UNREACHABLE";

    private static VideoEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> roster = new LinkedHashMap<>();
    private final Map<String, String> qrSessions = new HashMap<>();
    private final List<String> sent = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private String user;
    private String relay;
    private String server;
    private String signInService;

    public static synchronized VideoEngine get() {
        if (instance == null) {
            instance = new VideoEngine();
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** An account the server knows (what sign-up on the web page creates). */
    public synchronized void addAccount(String username, String password) {
        accounts.put(username, password);
    }

    public synchronized void setServer(String host) {
        server = host;
        log("server " + host);
    }

    /** The base URL of the sign-in service that checks the Google ID tokens of token logins. */
    public synchronized void setSignInService(String baseUrl) {
        signInService = baseUrl;
    }

    public synchronized void setRelay(String host) {
        relay = host;
        log("relay " + host);
    }

    public synchronized String getRelay() {
        return relay;
    }

    /** Logs in with a password; the result comes to the listeners as a "login" event. */
    public void login(final String username, final String password) {
        String result;
        synchronized (this) {
            if (server != null && server.isEmpty()) {
                result = SERVER_UNREACHABLE;
            } else if (username != null && password != null && password.equals(accounts.get(username))) {
                user = username;
                result = LOGIN_SUCCESSFUL;
            } else {
                result = WRONG_PASSWORD;
            }
            log("login " + username + " " + result);
        }
        emit("login", result);
    }

    /**
     * Logs in with a Google ID token, checked with the sign-in service: one that it did not issue, or has revoked, is
     * refused; with no sign-in service to ask, none is taken.
     */
    public void loginWithToken(String username, String token) {
        String result = username == null || token == null || token.isEmpty() ? WRONG_PASSWORD : checkToken(token);
        synchronized (this) {
            if (LOGIN_SUCCESSFUL.equals(result)) {
                user = username;
            }
            log("token login " + username + " " + result);
        }
        emit("login", result);
    }

    private String checkToken(String token) {
        String base;
        synchronized (this) {
            base = signInService;
        }
        if (base == null) {
            return SERVER_UNREACHABLE;
        }
        try {
            HttpURLConnection check = (HttpURLConnection) new URL(base + "/oauth2/v3/tokeninfo?id_token="
                    + URLEncoder.encode(token, "UTF-8")).openConnection();
            try {
                return check.getResponseCode() == 200 ? LOGIN_SUCCESSFUL : WRONG_PASSWORD;
            } finally {
                check.disconnect();
            }
        } catch (IOException e) {
            return SERVER_UNREACHABLE;
        }
    }

    public synchronized void logout() {
        log("logout " + user);
        user = null;
        roster.clear();
    }

    public synchronized String getUser() {
        return user;
    }

    public synchronized boolean isLoggedIn() {
        return user != null;
    }

    /** A device of this account coming online: it joins the roster and the listeners hear of it. */
    public void addRosterEntry(String jid, String status) {
        synchronized (this) {
            roster.put(jid, status);
        }
        emit("roster", jid);
    }

    /** A device going away. */
    public void removeRosterEntry(String jid) {
        synchronized (this) {
            roster.remove(jid);
        }
        emit("unavailable", jid);
    }

    public synchronized Map<String, String> getRoster() {
        return new LinkedHashMap<>(roster);
    }

    /** A command for the engine itself, or "send <jid> <params>" for another device. */
    public synchronized void send(String command) {
        sent.add(command);
        log("send " + command);
    }

    public synchronized List<String> getSent() {
        return new ArrayList<>(sent);
    }

    /**
     * Another device calling this one: the listeners hear an "incomingcall" event whose value is
     * "jid=<caller>\tname=<its nickname>\thw=<0|1>\tvideo=<0|1>" (hw: the call uses hardware coding).
     */
    public void incomingCall(String jid, String name, boolean hw, boolean video) {
        emit("incomingcall", "jid=" + jid + "\tname=" + name + "\thw=" + (hw ? 1 : 0) + "\tvideo=" + (video ? 1 : 0));
    }

    /** A message from another device (a remote hang-up, a call, a setting report) reaching this one. */
    public void receive(String message) {
        emit("message", message);
    }

    /**
     * Answers a query. A licence is never granted (empty answer); the log query returns the engine's log; a QR
     * login session is opened and polled here.
     */
    public synchronized String query(String query) {
        log("query " + query);
        if (query.startsWith("decrypt_license")) {
            return "";
        } else if (query.equals("get_log_xmpp")) {
            StringBuilder out = new StringBuilder();
            for (String line : log) {
                out.append(line).append('\n');
            }
            return out.toString();
        } else if (query.contains("GetLicense")) {
            return "[]";
        } else if (query.equals("qr_login_session")) {
            String session = UUID.randomUUID().toString();
            qrSessions.put(session, "");
            return session;
        } else if (query.startsWith("qr_login_poll ")) {
            String login = qrSessions.get(query.substring("qr_login_poll ".length()));
            return login == null ? "expired" : login;
        } else if (query.startsWith("qr_login_confirm ")) {
            // Another signed-in phone that scanned the code hands over "<user>\t<password>" for the session.
            String rest = query.substring("qr_login_confirm ".length());
            int space = rest.indexOf(' ');
            String session = space < 0 ? rest : rest.substring(0, space);
            if (space < 0 || !qrSessions.containsKey(session)) {
                return "expired";
            }
            qrSessions.put(session, rest.substring(space + 1));
            return "ok";
        }
        return "";
    }

    private synchronized void log(String line) {
        log.add(line);
    }

    private void emit(final String name, final String value) {
        final List<Listener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : targets) {
                    listener.onEngineEvent(name, value);
                }
            }
        });
    }
}
