/*
 * Stand-in for the SDK server's login and account endpoints and for the GHG web login page: not the
 * real server. Registered by SdkServer.start(). Login ways, seeded WINGA and GHG accounts, banned
 * accounts, the notice text and the deletion switch come from the catalogue data file; users,
 * bindings, tokens, verification codes and pending deletions are kept in memory. Verification
 * codes are printed to System.out as the SMS or mail they replace.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Answers the login, sign-up, verification-code, binding, deletion and identity requests with
 * JSON, each handler run under LOCK so the static maps of users, bindings, codes and GHG tokens
 * change one request at a time. Handlers added with routeUser first match userId and ghwToken and
 * answer 4036 on a mismatch. Logins pass through refusal (banned list, pending deletion) before
 * loginAnswer builds the reply. Codes are keyed by account and sendType and expire after ten
 * minutes; endpoints that act on a code remove it, while validateCode only checks it. The GHG page
 * issues the tokens that init checks for platforms with a loginUrl.
 */
public final class UserEndpoints {
    public static final String GHG_LOGIN_PAGE = "/ghg/login.html";
    public static final String GHG_SUBMIT = "/ghg/submit";
    public static final String GHG_RESULT = "/ghg/result";
    /** Paths of the account endpoints the client names in WAConfig. */
    public static final String BOUND_ACCOUNTS = "/v1/user/bound_accounts.do";
    public static final String UNBIND = "/v1/user/unbind.do";
    public static final String NOTICE = "/v1/user/notice.do";
    private static final String USER_CENTER_PAGE = "/user-center.html";
    private static final String LOGO_CONTEXT = "/logo/";
    /** The login-way logos: logo/<platform>.png beside the catalogue data file. */
    private static final Path LOGO_DIR = Paths.get(SdkServer.CATALOGUE_FILE).resolveSibling("logo");
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;

    // Codes the client's screens tell apart.
    static final int WRONG_CODE = 4033;
    static final int BAD_TOKEN = 4036;
    static final int BAD_USER = 4037;
    static final int MOBILE_EXISTS = 4031;
    static final int INVALID_MOBILE = 4032;
    static final int EMAIL_EXISTS = 4054;
    static final int WRONG_PASSWORD = 4057;
    static final int NO_ACCOUNT = 4058;
    static final int BANNED = 4080;
    static final int PENDING_DELETION = 4084;
    /** The client has no code of its own for a platform account bound to someone else. */
    static final int ALREADY_BOUND = 4033;

    /** A WA user: its token, WINGA credentials, bound platform accounts and a pending deletion. */
    private static final class User {
        final String userId;
        String token = newToken();
        String email;
        String mobile;
        String passwordMd5;
        String realName;
        String idCard;
        String applyDate;
        String deleteDate;
        /** platform -> puserId */
        final Map<String, String> bound = new LinkedHashMap<>();

        User(String userId) {
            this.userId = userId;
        }
    }

    private record SentCode(String code, long expiresAt) {
    }

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> sUsers = new LinkedHashMap<>();
    /** platform + "\n" + puserId -> user */
    private static final Map<String, User> sByBinding = new HashMap<>();
    /** account + "\n" + sendType -> code */
    private static final Map<String, SentCode> sCodes = new HashMap<>();
    private static final Map<String, String> sLastCodes = new HashMap<>();
    /** GHG accessToken -> puserId, and puserId -> GHG account name */
    private static final Map<String, String> sGhgTokens = new HashMap<>();
    private static final Map<String, String> sGhgNames = new HashMap<>();
    private static int sNextUserId = 100001;

    private UserEndpoints() {
    }

    static void register(SdkServer server, HttpServer http) {
        synchronized (LOCK) {
            if (sUsers.isEmpty()) {
                seedAccounts();
            }
        }
        route(server, "/v8/login_way.do", UserEndpoints::loginWay);
        route(server, "/v20/init.do", UserEndpoints::init);
        route(server, "/v6/fast_sign_in.do", UserEndpoints::fastSignIn);
        route(server, "/v8/sign_in.do", UserEndpoints::signIn);
        route(server, "/v5/sign_up.do", UserEndpoints::signUp);
        route(server, "/v4/send_validate_code.do", UserEndpoints::sendValidateCode);
        route(server, "/v3/validate_code.do", UserEndpoints::validateCode);
        route(server, "/v7/update_pwd.do", UserEndpoints::updatePassword);
        route(server, "/v7/bind_wa_account.do", UserEndpoints::bindWaAccount);
        routeUser(server, "/v4/refresh_token.do", UserEndpoints::refreshToken);
        routeUser(server, "/v1/game/user/delete_apply.do", UserEndpoints::deleteApply);
        route(server, "/v1/game/user/delete_revocation.do", UserEndpoints::deleteRevocation);
        routeUser(server, "/v1/game/user/identity_check.do", UserEndpoints::identityCheck);
        routeUser(server, BOUND_ACCOUNTS, UserEndpoints::boundAccounts);
        routeUser(server, UNBIND, UserEndpoints::unbind);
        routeUser(server, NOTICE, UserEndpoints::notice);
        server.page(GHG_LOGIN_PAGE, q -> ghgForm(null));
        server.page(GHG_SUBMIT, UserEndpoints::ghgSubmit);
        server.page(GHG_RESULT, q -> SdkServer.html("GHG sign-in", "<p>Signed in as " + SdkServer.escape(p(q, "puserId")) + ".</p>"));
        server.page(USER_CENTER_PAGE, q -> SdkServer.html("User center", "<p>UID " + SdkServer.escape(p(q, "uid"))
                + ", character " + SdkServer.escape(p(q, "characterId")) + "</p>"));
        // Logos are binary, so they get their own context; a takeover by another class loader replaces it.
        try {
            http.removeContext(LOGO_CONTEXT);
        } catch (IllegalArgumentException noContextYet) {
            // first start in this JVM
        }
        http.createContext(LOGO_CONTEXT, UserEndpoints::logo);
    }

    /** The last verification code sent to this e-mail or mobile number (for any sendType), or null. */
    public static String lastCode(String account) {
        synchronized (LOCK) {
            return sLastCodes.get(account);
        }
    }

    /** Forgets every user, binding, code and token, and seeds the catalogue accounts again. */
    public static void reset() {
        synchronized (LOCK) {
            sUsers.clear();
            sByBinding.clear();
            sCodes.clear();
            sLastCodes.clear();
            sGhgTokens.clear();
            sGhgNames.clear();
            seedAccounts();
        }
    }

    /**
     * Signs in to the GHG page as its form does: the result URL carrying puserId and accessToken, or
     * null for an unknown account or a wrong password (catalogue lines ghg.account.NAME=PASSWORD).
     */
    public static String ghgSignIn(String account, String password) {
        String expected = SdkServer.catalogue().getProperty("ghg.account." + account);
        if (account.isEmpty() || expected == null || !expected.equals(password)) {
            return null;
        }
        String puserId = "ghg" + md5(account).substring(0, 12);
        String accessToken = newToken();
        synchronized (LOCK) {
            sGhgTokens.put(accessToken, puserId);
            sGhgNames.put(puserId, account);
        }
        return SdkServer.BASE_URL + GHG_RESULT + "?puserId=" + URLEncoder.encode(puserId, StandardCharsets.UTF_8)
                + "&accessToken=" + URLEncoder.encode(accessToken, StandardCharsets.UTF_8);
    }

    private static void route(SdkServer server, String path, SdkServer.Endpoint endpoint) {
        server.route(path, params -> {
            synchronized (LOCK) {
                return endpoint.handle(params);
            }
        });
    }

    /** An endpoint of the signed-in user (userId + ghwToken); any other caller gets 4036. */
    private interface UserEndpoint {
        JSONObject handle(Map<String, String> q, User user) throws JSONException;
    }

    private static void routeUser(SdkServer server, String path, UserEndpoint endpoint) {
        route(server, path, q -> {
            User user = authed(q);
            return user == null ? expired() : endpoint.handle(q, user);
        });
    }

    // ---- login ways and logos ----

    private static JSONObject loginWay(Map<String, String> q) throws JSONException {
        if (p(q, "appId").isEmpty()) {
            return SdkServer.error(400, "appId is required");
        }
        JSONArray data = new JSONArray();
        for (String platform : loginPlatforms()) {
            data.put(new JSONObject().put("platform", platform)
                    .put("loginUrl", way(platform, "loginUrl"))
                    .put("logoUrl", SdkServer.BASE_URL + LOGO_CONTEXT + platform + ".png")
                    .put("isOfficialWebPackage", way(platform, "isOfficialWebPackage")));
        }
        return new JSONObject().put("size", data.length()).put("data", data);
    }

    private static List<String> loginPlatforms() {
        return list(SdkServer.catalogue().getProperty("loginway.platforms", ""));
    }

    private static String way(String platform, String key) {
        return SdkServer.catalogue().getProperty("loginway." + platform + "." + key, "").trim();
    }

    private static void logo(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(LOGO_CONTEXT.length());
            String platform = name.endsWith(".png") ? name.substring(0, name.length() - 4) : "";
            Path file = LOGO_DIR.resolve(platform + ".png");
            if (!loginPlatforms().contains(platform) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] png = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        } finally {
            exchange.close();
        }
    }

    // ---- GHG web login page ----

    private static String ghgForm(String error) {
        return SdkServer.html("GHG sign-in", (error == null ? "" : "<p id=\"error\">" + SdkServer.escape(error) + "</p>")
                + "<form action=\"" + GHG_SUBMIT + "\" method=\"get\">"
                + "<input name=\"account\" placeholder=\"Account\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Sign in</button></form>");
    }

    private static String ghgSubmit(Map<String, String> q) {
        String url = ghgSignIn(p(q, "account"), q.getOrDefault("password", ""));
        if (url == null) {
            return ghgForm("Wrong account or password.");
        }
        String href = SdkServer.escape(url);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url="
                + href + "\"><title>GHG sign-in</title></head><body><p>Signed in. <a id=\"result\" href=\""
                + href + "\">Continue</a></p></body></html>";
    }

    // ---- login ----

    /** Platform login, guest login, WINGA by token, and the bind of a new platform to a signed-in user. */
    private static JSONObject init(Map<String, String> q) throws JSONException {
        String platform = p(q, "platform");
        if (p(q, "appId").isEmpty() || platform.isEmpty()) {
            return SdkServer.error(400, "appId and platform are required");
        }
        User current = null;
        if (!p(q, "userId").isEmpty() && !p(q, "ghwToken").isEmpty()) {
            current = authed(q);
            if (current == null) {
                return expired();
            }
        }
        if ("WINGA".equals(platform)) {
            return tokenLogin(current != null ? current : byToken(p(q, "accessToken")));
        }
        String puserId;
        if ("GUEST".equals(platform)) {
            // The guest id: the signed-in guest's own, else a new guest account's, else the device's client id.
            puserId = current != null && current.bound.containsKey(platform) ? current.bound.get(platform)
                    : !p(q, "puserId").isEmpty() ? p(q, "puserId") : p(q, "clientId");
            if (puserId.isEmpty()) {
                return SdkServer.error(400, "clientId is required");
            }
        } else if (!loginPlatforms().contains(platform)) {
            return SdkServer.error(400, "Unsupported login platform: " + platform);
        } else {
            puserId = p(q, "puserId");
            String accessToken = p(q, "accessToken");
            boolean web = !way(platform, "loginUrl").isEmpty();
            if (puserId.isEmpty() || accessToken.isEmpty() || (web && !puserId.equals(sGhgTokens.get(accessToken)))) {
                return SdkServer.error(BAD_TOKEN, "Invalid " + platform + " credentials, please sign in again");
            }
        }
        User user = sByBinding.get(platform + "\n" + puserId);
        boolean bind = false;
        // A signed-in user without this platform binds it; with another account of it, the login switches.
        if (current != null && user != current && !current.bound.containsKey(platform)) {
            if (user != null) {
                return SdkServer.error(ALREADY_BOUND, "This " + platform + " account is already bound to another user");
            }
            user = current;
            bind = true;
        }
        JSONObject refused = refusal(user, puserId);
        if (refused != null) {
            return refused;
        }
        boolean created = user == null;
        if (created) {
            user = newUser();
        }
        if (created || bind) {
            bindAccount(user, platform, puserId);
        }
        return loginAnswer(user, puserId, created);
    }

    private static JSONObject fastSignIn(Map<String, String> q) throws JSONException {
        return tokenLogin(byToken(p(q, "ghwToken")));
    }

    /** A login by the user's WA token: 4036 for no user, else the refusal or the login answer. */
    private static JSONObject tokenLogin(User user) throws JSONException {
        if (user == null) {
            return expired();
        }
        JSONObject refused = refusal(user, null);
        return refused != null ? refused : loginAnswer(user, wingaId(user), false);
    }

    /** E-mail (or mobile) + password, or mobile + SMS code (sendType 8), which signs a new mobile up. */
    private static JSONObject signIn(Map<String, String> q) throws JSONException {
        String account = p(q, "userName");
        String code = p(q, "validateCode");
        if (account.isEmpty()) {
            return SdkServer.error(BAD_USER, "Account is required");
        }
        User user = byAccount(account);
        if (!code.isEmpty()) {
            if (!codeMatches(account, "8", code)) {
                return SdkServer.error(WRONG_CODE, "Incorrect verification code");
            }
        } else if (user == null) {
            return SdkServer.error(NO_ACCOUNT, "This account does not exist");
        } else if (user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(p(q, "password"))) {
            return SdkServer.error(WRONG_PASSWORD, "Incorrect account or password");
        }
        JSONObject refused = refusal(user, account);
        if (refused != null) {
            return refused;
        }
        boolean created = user == null;
        if (!code.isEmpty()) {
            sCodes.remove(account + "\n" + 8);
        }
        if (created) {
            user = newUser();
            user.mobile = account;
            bindAccount(user, "WINGA", account);
        }
        return loginAnswer(user, wingaId(user), created);
    }

    private static JSONObject signUp(Map<String, String> q) throws JSONException {
        String email = p(q, "email");
        String password = p(q, "password");
        if (!isEmail(email) || password.isEmpty()) {
            return SdkServer.error(BAD_USER, "A valid e-mail address and a password are required");
        }
        if (byAccount(email) != null) {
            return SdkServer.error(EMAIL_EXISTS, "This e-mail address is already registered");
        }
        if (!codeMatches(email, "2", p(q, "validateCode"))) {
            return SdkServer.error(WRONG_CODE, "Incorrect verification code");
        }
        JSONObject refused = refusal(null, email);
        if (refused != null) {
            return refused;
        }
        sCodes.remove(email + "\n" + 2);
        User user = newUser();
        user.email = email;
        user.passwordMd5 = password;
        bindAccount(user, "WINGA", email);
        return loginAnswer(user, email, true);
    }

    private static JSONObject refreshToken(Map<String, String> q, User user) throws JSONException {
        user.token = newToken();
        return new JSONObject().put("ghwToken", user.token);
    }

    // ---- verification codes and passwords ----

    /** sendType 1 = password reset, 2 = e-mail sign-up, 5 = e-mail bind, 7 = mobile bind, 8 = mobile login. */
    private static JSONObject sendValidateCode(Map<String, String> q) throws JSONException {
        String mobile = p(q, "mobile");
        boolean isMobile = !mobile.isEmpty();
        String account = isMobile ? mobile : p(q, "email");
        if (isMobile && !mobile.matches("\\d{1,20}")) {
            return SdkServer.error(INVALID_MOBILE, "Invalid mobile number");
        }
        if (!isMobile && !isEmail(account)) {
            return SdkServer.error(BAD_USER, "Invalid e-mail address");
        }
        User owner = byAccount(account);
        String sendType = p(q, "sendType");
        String purpose;
        switch (sendType) {
            case "1":
                if (owner == null) {
                    return SdkServer.error(NO_ACCOUNT, "This account does not exist");
                }
                purpose = "password reset";
                break;
            case "2":
            case "5":
                if (owner != null) {
                    return SdkServer.error(EMAIL_EXISTS, "This e-mail address is already registered");
                }
                purpose = "2".equals(sendType) ? "sign-up" : "e-mail binding";
                break;
            case "7":
                if (owner != null) {
                    return SdkServer.error(MOBILE_EXISTS, "This mobile number is already registered");
                }
                purpose = "mobile binding";
                break;
            case "8":
                purpose = "login";
                break;
            default:
                return SdkServer.error(400, "Unknown sendType: " + sendType);
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sCodes.put(account + "\n" + sendType, new SentCode(code, System.currentTimeMillis() + CODE_TTL_MS));
        sLastCodes.put(account, code);
        System.out.println((isMobile ? "[SMS to " : "[Mail to ") + account + "] Your " + purpose
                + " verification code is " + code + ". It is valid for 10 minutes.");
        return new JSONObject();
    }

    /** Checks a code without using it up: the password reset that follows sends it again. */
    private static JSONObject validateCode(Map<String, String> q) throws JSONException {
        String account = p(q, "mobile").isEmpty() ? p(q, "email") : p(q, "mobile");
        return codeMatches(account, p(q, "sendType"), p(q, "validateCode"))
                ? new JSONObject() : SdkServer.error(WRONG_CODE, "Incorrect verification code");
    }

    /** Password reset with the code of sendType 1; a user pending deletion gets 4084 after the update. */
    private static JSONObject updatePassword(Map<String, String> q) throws JSONException {
        String account = !p(q, "email").isEmpty() ? p(q, "email") : !p(q, "mobile").isEmpty() ? p(q, "mobile") : p(q, "userName");
        User user = byAccount(account);
        if (user == null) {
            return SdkServer.error(NO_ACCOUNT, "This account does not exist");
        }
        if (!codeMatches(account, "1", p(q, "validateCode"))) {
            return SdkServer.error(WRONG_CODE, "Incorrect verification code");
        }
        if (p(q, "password").isEmpty()) {
            return SdkServer.error(BAD_USER, "A password is required");
        }
        if (isBanned(user, null)) {
            return bannedAnswer();
        }
        sCodes.remove(account + "\n" + 1);
        user.passwordMd5 = p(q, "password");
        return user.deleteDate != null ? pendingDeletionAnswer(user) : loginAnswer(user, wingaId(user), false);
    }

    /** Binds an e-mail + password (sendType 5, with the user's token) or a mobile (sendType 7) to the user. */
    private static JSONObject bindWaAccount(Map<String, String> q) throws JSONException {
        User user = sUsers.get(p(q, "userId"));
        if (user == null) {
            return SdkServer.error(BAD_USER, "Unknown user");
        }
        String sendType = p(q, "sendType");
        boolean email = "5".equals(sendType);
        String account = email ? p(q, "email") : p(q, "mobile");
        if (!email && !"7".equals(sendType)) {
            return SdkServer.error(400, "Unknown sendType: " + sendType);
        }
        if (email && !user.token.equals(p(q, "ghwToken"))) {
            return expired();
        }
        if (email && (!isEmail(account) || p(q, "password").isEmpty())) {
            return SdkServer.error(BAD_USER, "A valid e-mail address and a password are required");
        }
        if (!email && !account.matches("\\d{1,20}")) {
            return SdkServer.error(INVALID_MOBILE, "Invalid mobile number");
        }
        if ((email ? user.email : user.mobile) != null) {
            return SdkServer.error(BAD_USER, "This user already has " + (email ? "an e-mail address" : "a mobile number"));
        }
        if (byAccount(account) != null) {
            return email ? SdkServer.error(EMAIL_EXISTS, "This e-mail address is already registered")
                    : SdkServer.error(MOBILE_EXISTS, "This mobile number is already registered");
        }
        if (!codeMatches(account, sendType, p(q, "validateCode"))) {
            return SdkServer.error(WRONG_CODE, "Incorrect verification code");
        }
        sCodes.remove(account + "\n" + sendType);
        if (email) {
            user.email = account;
            user.passwordMd5 = p(q, "password");
        } else {
            user.mobile = account;
        }
        if (!user.bound.containsKey("WINGA")) {
            bindAccount(user, "WINGA", account);
        }
        return new JSONObject().put("userId", user.userId);
    }

    // ---- account deletion ----

    /** Records a pending deletion (or answers the one there is) with the catalogue's buffer days. */
    private static JSONObject deleteApply(Map<String, String> q, User user) throws JSONException {
        String open = SdkServer.catalogue().getProperty("online.isOpenAccountDelete", "0").trim();
        if (!"1".equals(open) && !"2".equals(open)) {
            return SdkServer.error(400, "Account deletion is closed");
        }
        if (user.deleteDate == null) {
            LocalDate today = LocalDate.now();
            user.applyDate = today.toString();
            user.deleteDate = today.plusDays(Integer.parseInt(
                    SdkServer.catalogue().getProperty("online.accountDeleteBufferDays", "15").trim())).toString();
        }
        return new JSONObject().put("apply_date", user.applyDate).put("delete_date", user.deleteDate);
    }

    private static JSONObject deleteRevocation(Map<String, String> q) throws JSONException {
        User user = sUsers.get(p(q, "userId"));
        if (user == null) {
            return SdkServer.error(BAD_USER, "Unknown user");
        }
        boolean pending = user.deleteDate != null;
        user.applyDate = null;
        user.deleteDate = null;
        return new JSONObject().put("msg", pending ? "The deletion request was withdrawn" : "No deletion is pending");
    }

    /** Name + ID number (GB 11643); the first check records them, later ones must match. */
    private static JSONObject identityCheck(Map<String, String> q, User user) throws JSONException {
        String name = p(q, "realName");
        String idCard = p(q, "idCard").toUpperCase();
        if (name.isEmpty() || !isIdNumber(idCard)) {
            return SdkServer.error(BAD_USER, "Invalid name or ID number");
        }
        if (user.idCard != null && (!user.idCard.equals(idCard) || !user.realName.equals(name))) {
            return SdkServer.error(BAD_USER, "The name or ID number does not match this account");
        }
        user.realName = name;
        user.idCard = idCard;
        return new JSONObject();
    }

    // ---- bound accounts and user center ----

    private static JSONObject boundAccounts(Map<String, String> q, User user) throws JSONException {
        JSONArray accounts = new JSONArray();
        for (Map.Entry<String, String> e : user.bound.entrySet()) {
            accounts.put(new JSONObject().put("platform", e.getKey()).put("puserId", e.getValue()));
        }
        return new JSONObject().put("accounts", accounts);
    }

    /** Removes one binding; the last one stays, so the user can still log in. Unbinding WINGA drops its credentials. */
    private static JSONObject unbind(Map<String, String> q, User user) throws JSONException {
        String platform = p(q, "platform");
        String puserId = p(q, "puserId");
        if (puserId.isEmpty() || !puserId.equals(user.bound.get(platform))) {
            return SdkServer.error(BAD_USER, "This " + platform + " account is not bound to the user");
        }
        if (user.bound.size() == 1) {
            return SdkServer.error(BAD_USER, "The only account of a user cannot be unbound");
        }
        user.bound.remove(platform);
        sByBinding.remove(platform + "\n" + puserId);
        if ("WINGA".equals(platform)) {
            user.email = null;
            user.mobile = null;
            user.passwordMd5 = null;
        }
        return new JSONObject();
    }

    private static JSONObject notice(Map<String, String> q, User user) throws JSONException {
        String characterId = p(q, "gameUserId").isEmpty() ? "CH" + user.userId : p(q, "gameUserId");
        return new JSONObject()
                .put("info", SdkServer.catalogue().getProperty("notice.info", "").trim())
                .put("characterId", characterId)
                .put("uid", user.userId)
                .put("shortUrl", SdkServer.BASE_URL + USER_CENTER_PAGE + "?uid=" + user.userId
                        + "&characterId=" + URLEncoder.encode(characterId, StandardCharsets.UTF_8));
    }

    // ---- state helpers ----

    /** WINGA accounts of the catalogue (user.account.EMAIL_OR_MOBILE=PASSWORD). */
    private static void seedAccounts() {
        Properties catalogue = SdkServer.catalogue();
        for (String key : catalogue.stringPropertyNames()) {
            if (key.startsWith("user.account.")) {
                String account = key.substring("user.account.".length());
                User user = newUser();
                if (account.contains("@")) {
                    user.email = account;
                } else {
                    user.mobile = account;
                }
                user.passwordMd5 = md5(catalogue.getProperty(key).trim());
                bindAccount(user, "WINGA", account);
            }
        }
    }

    private static User newUser() {
        User user = new User(String.valueOf(sNextUserId++));
        sUsers.put(user.userId, user);
        return user;
    }

    private static void bindAccount(User user, String platform, String puserId) {
        user.bound.put(platform, puserId);
        sByBinding.put(platform + "\n" + puserId, user);
    }

    private static User authed(Map<String, String> q) {
        User user = sUsers.get(p(q, "userId"));
        return user != null && user.token.equals(p(q, "ghwToken")) ? user : null;
    }

    private static User byToken(String token) {
        for (User user : sUsers.values()) {
            if (!token.isEmpty() && user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose WINGA e-mail or mobile this is. */
    private static User byAccount(String account) {
        for (User user : sUsers.values()) {
            if (!account.isEmpty() && (account.equalsIgnoreCase(user.email) || account.equals(user.mobile))) {
                return user;
            }
        }
        return null;
    }

    private static String wingaId(User user) {
        return user.bound.getOrDefault("WINGA", user.userId);
    }

    private static boolean codeMatches(String account, String sendType, String code) {
        SentCode sent = sCodes.get(account + "\n" + sendType);
        return sent != null && sent.code().equals(code) && System.currentTimeMillis() < sent.expiresAt();
    }

    /** 4080 when the user or the account logging in is banned, 4084 when the user is pending deletion, else null. */
    private static JSONObject refusal(User user, String account) throws JSONException {
        if (isBanned(user, account)) {
            return bannedAnswer();
        }
        return user != null && user.deleteDate != null ? pendingDeletionAnswer(user) : null;
    }

    /** Catalogue user.banned: user ids, e-mails, mobiles, platform user ids, GHG account names or guest client ids. */
    private static boolean isBanned(User user, String account) {
        List<String> names = new ArrayList<>();
        names.add(account);
        if (user != null) {
            names.addAll(Arrays.asList(user.userId, user.email, user.mobile));
            names.addAll(user.bound.values());
        }
        for (String name : new ArrayList<>(names)) {
            names.add(sGhgNames.get(name));
        }
        List<String> banned = list(SdkServer.catalogue().getProperty("user.banned", ""));
        for (String name : names) {
            if (name != null && banned.contains(name)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject bannedAnswer() throws JSONException {
        return SdkServer.error(BANNED, SdkServer.catalogue().getProperty("user.bannedMsg", "This account is banned").trim());
    }

    private static JSONObject pendingDeletionAnswer(User user) throws JSONException {
        return SdkServer.error(PENDING_DELETION, "This account is pending deletion")
                .put("apply_delete_status", 1)
                .put("apply_date", user.applyDate)
                .put("delete_date", user.deleteDate)
                .put("userId", user.userId);
    }

    private static JSONObject loginAnswer(User user, String puserId, boolean first) throws JSONException {
        boolean boundAccount = false;
        for (String platform : user.bound.keySet()) {
            boundAccount |= !"GUEST".equals(platform);
        }
        JSONObject answer = new JSONObject()
                .put("userId", user.userId)
                .put("token", user.token)
                .put("puserId", puserId)
                .put("isBindMobile", user.mobile != null ? 1 : 0)
                .put("isFirstLogin", first ? 1 : 0)
                .put("isBindAccount", boundAccount ? 1 : 0);
        return user.idCard != null ? answer.put("userRealNameStatus", 1) : answer;
    }

    // ---- small helpers ----

    /** A request value; HttpRequest sends a missing (null) value as "null". */
    private static String p(Map<String, String> q, String key) {
        String value = q.get(key);
        return value == null || "null".equals(value) ? "" : value.trim();
    }

    private static JSONObject expired() throws JSONException {
        return SdkServer.error(BAD_TOKEN, "Your login has expired, please log in again");
    }

    private static List<String> list(String csv) {
        List<String> items = new ArrayList<>();
        for (String item : csv.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z0-9]{2,}");
    }

    /** 18 characters with the GB 11643 check digit, or 15 digits. */
    private static boolean isIdNumber(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
