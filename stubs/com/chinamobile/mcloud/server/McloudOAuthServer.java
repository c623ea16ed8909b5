// Stand-in for the China Mobile cloud's OAuth server as the MCS SDK uses it: the login portal that the login page
// opens (addr_oauth_portal, authorize.jsp) and the token endpoints below addr_rif_https (/oauthApp/OAuth2/getToken and
// /oauthApp/OAuth2/refreshToken). A small HTTP server on 127.0.0.1 keeping its apps, accounts, codes and tokens in
// memory; tests start it and point the SDK's addresses at it.
package com.chinamobile.mcloud.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import loopback.LoopbackServer;

/**
 * Apps (client id and key) and accounts (name and password) are added by the caller. The portal shows a login
 * form for GET authorize.jsp; the form's POST signs the account in and redirects to redirect_uri with a one-time
 * code, or with error=access_denied for a wrong password. The token endpoints take the app's Basic credentials
 * and answer {"access_token","refresh_token","token_type","expires_in"}, or 400 {"error":"invalid_grant"} /
 * 401 {"error":"invalid_client"}.
 */
public class McloudOAuthServer extends LoopbackServer {

    public static final int TOKEN_LIFETIME_S = 3600;

    private static class Grant {
        final String account, clientId, redirectUri;

        Grant(String account, String clientId, String redirectUri) {
            this.account = account;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
        }
    }

    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public McloudOAuthServer start() throws IOException {
        listen();
        return this;
    }

    @Override
    protected void addContexts(HttpServer server) {
        server.createContext("/authorize.jsp", this::portal);
        server.createContext("/oauthApp/OAuth2/getToken", ex -> token(ex, "authorization_code"));
        server.createContext("/oauthApp/OAuth2/refreshToken", ex -> token(ex, "refresh_token"));
    }

    /**
     * The value of addr_oauth_portal; getBaseUrl() is the value of addr_rif_https.
     */
    public String getPortalUrl() {
        return getBaseUrl() + "/authorize.jsp";
    }

    public void addApp(String clientId, String clientKey) {
        apps.put(clientId, clientKey);
    }

    public void addAccount(String account, String password) {
        passwords.put(account, password);
    }

    /**
     * Whether the access token was issued here and has not expired.
     */
    public boolean isLive(String accessToken) {
        Long expiresAt = accessToken == null ? null : accessTokens.get(accessToken);
        return expiresAt != null && expiresAt > System.currentTimeMillis();
    }

    // ---- endpoints

    private void portal(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if (!"code".equals(q.get("response_type")) || !apps.containsKey(String.valueOf(q.get("client_id")))
                    || q.get("redirect_uri") == null) {
                send(ex, 400, "text/html", "<html><body>invalid_request</body></html>");
                return;
            }
            StringBuilder form = new StringBuilder("<html><body><form method=\"post\" action=\"authorize.jsp\">");
            for (Map.Entry<String, String> e : q.entrySet()) {
                form.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"")
                        .append(e.getValue().replace("&", "&amp;").replace("\"", "&quot;")).append("\"/>");
            }
            form.append("<input name=\"account\"/><input name=\"password\" type=\"password\"/>")
                    .append("<input type=\"submit\"/></form></body></html>");
            send(ex, 200, "text/html", form.toString());
            return;
        }
        Map<String, String> form = parseForm(readText(ex));
        String redirectUri = form.get("redirect_uri");
        String clientId = form.get("client_id");
        if (redirectUri == null || clientId == null || !apps.containsKey(clientId)) {
            send(ex, 400, "text/html", "<html><body>invalid_request</body></html>");
            return;
        }
        String account = form.get("account");
        String state = form.get("state") == null ? "" : "&state=" + encode(form.get("state"));
        String location;
        if (account == null || !String.valueOf(form.get("password")).equals(passwords.get(account))) {
            location = redirectUri + "?error=access_denied&error_description=" + encode("wrong account or password");
        } else {
            String code = newToken();
            codes.put(code, new Grant(account, clientId, redirectUri));
            location = redirectUri + "?code=" + encode(code);
        }
        ex.getResponseHeaders().set("Location", location + state);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private void token(HttpExchange ex, String grantType) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "application/json", "{\"error\":\"invalid_request\"}");
            return;
        }
        String clientId = basicClient(ex.getRequestHeaders().getFirst("Authorization"));
        if (clientId == null) {
            send(ex, 401, "application/json", "{\"error\":\"invalid_client\"}");
            return;
        }
        Map<String, String> form = parseForm(readText(ex));
        if (!grantType.equals(form.get("grant_type"))) {
            send(ex, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        if ("authorization_code".equals(grantType)) {
            // A code is good once, for the app and redirect it was given to.
            Grant grant = codes.remove(String.valueOf(form.get("code")));
            if (grant == null || !grant.clientId.equals(clientId) || !grant.redirectUri.equals(form.get("redirect_uri"))) {
                send(ex, 400, "application/json",
                        "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid authorization code\"}");
                return;
            }
            String refresh = newToken();
            refreshTokens.put(refresh, grant);
            send(ex, 200, "application/json", tokenJson(refresh));
        } else {
            Grant grant = refreshTokens.get(String.valueOf(form.get("refresh_token")));
            if (grant == null || !grant.clientId.equals(clientId)) {
                send(ex, 400, "application/json",
                        "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid refresh token\"}");
                return;
            }
            send(ex, 200, "application/json", tokenJson(null));
        }
    }

    // ---- helpers

    /**
     * The client id of a Basic header whose id and key match a registered app, else null.
     */
    private String basicClient(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) return null;
        String id = pair.substring(0, colon);
        return pair.substring(colon + 1).equals(apps.get(id)) ? id : null;
    }

    private String tokenJson(String refreshToken) {
        String access = newToken();
        accessTokens.put(access, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000L);
        StringBuilder json = new StringBuilder("{\"access_token\":\"").append(access)
                .append("\",\"token_type\":\"bearer\",\"expires_in\":").append(TOKEN_LIFETIME_S);
        if (refreshToken != null) {
            json.append(",\"refresh_token\":\"").append(refreshToken).append('"');
        }
        return json.append('}').toString();
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
