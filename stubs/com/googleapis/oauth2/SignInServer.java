// Stand-in for Google's OAuth 2.0 sign-in service as the app uses it: the consent page that the browser opens
// (accounts.google.com/o/oauth2/v2/auth), the token endpoint (www.googleapis.com/oauth2/v4/token: code exchange and
// refresh), the user-info endpoint (www.googleapis.com/oauth2/v3/userinfo) and the ID-token check that the video
// engine's login server makes (www.googleapis.com/oauth2/v3/tokeninfo). A small HTTP server on 127.0.0.1 that
// keeps its accounts, codes and tokens in memory; the app reaches it through the URL-override setting, tests start it.
package com.googleapis.oauth2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import loopback.LoopbackServer;

/**
 * Accounts are added by addAccount. The consent page signs in the account named by login_hint (or the
 * first one) and redirects to redirect_uri with a one-time code; the token endpoint trades the code,
 * or a refresh token that was not revoked, for tokens; user info answers for a live access token, token info for an
 * ID token issued here and not revoked.
 * Refused requests get Google's error shapes: 400 {"error":"invalid_grant"}, 401 {"error":"invalid_token"}.
 */
public class SignInServer extends LoopbackServer {

    public static final int TOKEN_LIFETIME_S = 3600;

    private static class Account {
        final String email, givenName, familyName, sub;

        Account(String email, String givenName, String familyName, String sub) {
            this.email = email;
            this.givenName = givenName;
            this.familyName = familyName;
            this.sub = sub;
        }
    }

    private static class Grant {
        final Account account;
        final String clientId, redirectUri;

        Grant(Account account, String clientId, String redirectUri) {
            this.account = account;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
        }
    }

    private static class AccessToken {
        final Account account;
        final long expiresAt;

        AccessToken(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, AccessToken> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> idTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public SignInServer start() throws IOException {
        listen();
        return this;
    }

    @Override
    protected void addContexts(HttpServer server) {
        server.createContext("/o/oauth2/v2/auth", this::authorize);
        server.createContext("/oauth2/v4/token", this::token);
        server.createContext("/oauth2/v3/userinfo", this::userInfo);
        server.createContext("/oauth2/v3/tokeninfo", this::tokenInfo);
        server.createContext("/revoke", this::revokeRequest);
    }

    public synchronized void addAccount(String email, String givenName, String familyName) {
        accounts.put(email, new Account(email, givenName, familyName, Integer.toString(accounts.size() + 100001)));
    }

    /**
     * Ends every session grown from the token: the refresh token and the access and ID tokens of its account.
     */
    public void revoke(String token) {
        Grant grant = refreshTokens.remove(token);
        AccessToken access = accessTokens.remove(token);
        Account account = grant != null ? grant.account : access != null ? access.account : null;
        if (account == null) return;
        refreshTokens.values().removeIf(g -> g.account == account);
        accessTokens.values().removeIf(a -> a.account == account);
        idTokens.values().removeIf(a -> a == account);
    }

    // ---- endpoints

    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        String redirectUri = q.get("redirect_uri");
        if (redirectUri == null || q.get("client_id") == null || !"code".equals(q.get("response_type"))) {
            send(ex, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        Account account;
        synchronized (this) {
            account = q.containsKey("login_hint") ? accounts.get(q.get("login_hint"))
                    : accounts.isEmpty() ? null : accounts.values().iterator().next();
        }
        String location;
        if (account == null) {
            location = redirectUri + "?error=access_denied";
        } else {
            String code = "4/" + newToken();
            codes.put(code, new Grant(account, q.get("client_id"), redirectUri));
            location = redirectUri + "?code=" + encode(code) + "&scope=" + encode(q.getOrDefault("scope", ""));
        }
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private void token(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "{\"error\":\"invalid_request\"}");
            return;
        }
        Map<String, String> form = parseForm(readText(ex));
        String grantType = form.get("grant_type");
        if ("authorization_code".equals(grantType)) {
            // A code is good once, for the client and redirect it was given to.
            Grant grant = codes.remove(String.valueOf(form.get("code")));
            if (grant == null || !grant.clientId.equals(form.get("client_id"))
                    || !grant.redirectUri.equals(form.get("redirect_uri"))) {
                send(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Bad Request\"}");
                return;
            }
            String refresh = "1/" + newToken();
            refreshTokens.put(refresh, grant);
            send(ex, 200, tokenJson(grant.account, refresh));
        } else if ("refresh_token".equals(grantType)) {
            Grant grant = refreshTokens.get(String.valueOf(form.get("refresh_token")));
            if (grant == null || !grant.clientId.equals(form.get("client_id"))) {
                send(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Token has been expired or revoked.\"}");
                return;
            }
            send(ex, 200, tokenJson(grant.account, null));
        } else {
            send(ex, 400, "{\"error\":\"unsupported_grant_type\"}");
        }
    }

    private void userInfo(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        AccessToken token = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            send(ex, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        Account a = token.account;
        send(ex, 200, "{\"sub\":\"" + a.sub + "\",\"name\":\"" + a.givenName + " " + a.familyName
                + "\",\"given_name\":\"" + a.givenName + "\",\"family_name\":\"" + a.familyName
                + "\",\"email\":\"" + a.email + "\",\"email_verified\":true}");
    }

    private void tokenInfo(HttpExchange ex) throws IOException {
        Account a = idTokens.get(String.valueOf(parseForm(ex.getRequestURI().getRawQuery()).get("id_token")));
        if (a == null) {
            send(ex, 400, "{\"error\":\"invalid_token\",\"error_description\":\"Invalid Value\"}");
            return;
        }
        send(ex, 200, "{\"iss\":\"https://accounts.google.com\",\"sub\":\"" + a.sub + "\",\"email\":\"" + a.email
                + "\",\"email_verified\":\"true\"}");
    }

    private void revokeRequest(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm("POST".equals(ex.getRequestMethod()) ? readText(ex)
                : ex.getRequestURI().getRawQuery());
        revoke(String.valueOf(form.get("token")));
        send(ex, 200, "{}");
    }

    // ---- helpers

    private String tokenJson(Account account, String refreshToken) {
        String access = "ya29." + newToken();
        accessTokens.put(access, new AccessToken(account, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000L));
        StringBuilder json = new StringBuilder("{\"access_token\":\"").append(access)
                .append("\",\"expires_in\":").append(TOKEN_LIFETIME_S)
                .append(",\"token_type\":\"Bearer\",\"id_token\":\"").append(idToken(account)).append('"');
        if (refreshToken != null) {
            json.append(",\"refresh_token\":\"").append(refreshToken).append('"');
        }
        return json.append('}').toString();
    }

    /**
     * A JWT-shaped id token naming the account; its signature part is random, as the token itself is kept to be
     * checked.
     */
    private String idToken(Account account) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        String header = b64.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64.encodeToString(("{\"iss\":\"https://accounts.google.com\",\"sub\":\"" + account.sub
                + "\",\"email\":\"" + account.email + "\",\"iat\":" + now + ",\"exp\":" + (now + TOKEN_LIFETIME_S) + "}")
                .getBytes(StandardCharsets.UTF_8));
        String token = header + "." + payload + "." + newToken();
        idTokens.put(token, account);
        return token;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
