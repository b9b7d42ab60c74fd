// Stand-in for the rewards server behind Model.Base_url, which cannot be had here: a small working server on
// 127.0.0.1 (the JDK's HttpServer, JSON with org.json). Users live in memory; the offer apps come from apps.json in
// the folder it is started with (stubs/rewards), and GET of an app's logo path serves that image from the folder.
// Each endpoint answers {"success": 1 or 0, "data": {...}} in the shape its caller in the app reads.
package rewards;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RewardsServer
{
    static final int NEW_USER_POINTS = 50;
    static final int REFERRAL_POINTS = 500;

    static class User
    {
        String userId, authId, firstName, lastName, email, profileImage, refCode;
        int point = NEW_USER_POINTS, isRef;
        final Set<String> completedOffers = new HashSet<>();
    }

    private final HttpServer http;
    private final File dir;
    private final JSONArray apps;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<JSONObject> payouts = new ArrayList<>();
    private final Random random = new Random();

    private RewardsServer(File dir) throws IOException
    {
        this.dir = dir;
        try
        {
            apps = new JSONArray(new String(Files.readAllBytes(new File(dir, "apps.json").toPath()), StandardCharsets.UTF_8));
        }
        catch (JSONException e)
        {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // starts on a free port of 127.0.0.1 with the apps.json and logos of dir
    public static RewardsServer start(File dir) throws IOException
    {
        return new RewardsServer(dir);
    }

    public String url()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop()
    {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        String name = exchange.getRequestURI().getPath().substring(1);
        if (exchange.getRequestMethod().equals("GET"))
        {
            File file = new File(dir, name);
            byte[] image = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
            return;
        }
        JSONObject data = new JSONObject();
        boolean ok;
        try
        {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject(body.trim().isEmpty() ? "{}" : body);
            switch (name)
            {
                case "Register.php": ok = register(request, data); break;
                case "UserDetails.php": ok = userDetails(request, data); break;
                case "PointAdd.php": ok = pointAdd(request); break;
                case "ReferralUser.php": ok = referral(request); break;
                case "GetAllApp.php": ok = allApps(data); break;
                case "OfferComplete.php": ok = offerComplete(request, data); break;
                case "PayoutRequest.php": ok = payout(request); break;
                default:
                    send(exchange, 404, new byte[0]);
                    return;
            }
        }
        catch (JSONException | NumberFormatException e)
        {
            ok = false;
        }
        JSONObject reply = new JSONObject();
        try
        {
            reply.put("success", ok ? 1 : 0).put("data", data);
        }
        catch (JSONException e)
        {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private User user(JSONObject request)
    {
        return users.get(request.optString("user_id"));
    }

    // finds the user by auth_id, or creates one with a new user_id and a unique 8-digit ref_code
    private boolean register(JSONObject request, JSONObject data) throws JSONException
    {
        String authId = request.optString("auth_id");
        if (authId.isEmpty()) return false;
        User user = null;
        for (User u : users.values()) if (u.authId.equals(authId)) user = u;
        if (user == null)
        {
            user = new User();
            user.userId = String.valueOf(users.size() + 1);
            user.authId = authId;
            user.firstName = request.optString("first_name");
            user.lastName = request.optString("last_name");
            user.email = request.optString("email");
            user.profileImage = request.optString("profile_image");
            do user.refCode = String.valueOf(10000000 + random.nextInt(90000000));
            while (byRefCode(user.refCode) != null);
            users.put(user.userId, user);
        }
        data.put("user_details", details(user).put("user_id", user.userId)
                .put("ref_code", user.refCode).put("is_ref", user.isRef));
        return true;
    }

    private User byRefCode(String refCode)
    {
        for (User u : users.values()) if (u.refCode.equals(refCode)) return u;
        return null;
    }

    private static JSONObject details(User user) throws JSONException
    {
        return new JSONObject().put("first_name", user.firstName).put("last_name", user.lastName)
                .put("email", user.email).put("profile_image", user.profileImage).put("point", user.point);
    }

    private boolean userDetails(JSONObject request, JSONObject data) throws JSONException
    {
        User user = user(request);
        if (user == null) return false;
        data.put("get_user_details", details(user));
        return true;
    }

    private boolean pointAdd(JSONObject request)
    {
        User user = user(request);
        if (user == null) return false;
        user.point += Integer.parseInt(request.optString("point"));
        return true;
    }

    // another user's code, for a user not yet referred: the new user gets the points the invite text promises
    private boolean referral(JSONObject request)
    {
        User user = user(request);
        User referrer = byRefCode(request.optString("ref_code"));
        if (user == null || referrer == null || referrer == user || user.isRef != 0) return false;
        user.point += REFERRAL_POINTS;
        user.isRef = 1;
        return true;
    }

    private List<JSONObject> activeApps() throws JSONException
    {
        List<JSONObject> active = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++)
            if (apps.getJSONObject(i).optString("is_active").equals("1")) active.add(apps.getJSONObject(i));
        return active;
    }

    private boolean allApps(JSONObject data) throws JSONException
    {
        List<JSONObject> active = activeApps();
        data.put("app_list", new JSONArray(active));
        return !active.isEmpty();
    }

    // an app of the list, completed for the first time by this user, earns its points
    private boolean offerComplete(JSONObject request, JSONObject data) throws JSONException
    {
        User user = user(request);
        String packageName = request.optString("package_name");
        if (user == null || user.completedOffers.contains(packageName)) return false;
        for (JSONObject app : activeApps())
        {
            if (!app.getString("package_name").equals(packageName)) continue;
            int point = Integer.parseInt(app.getString("point"));
            user.point += point;
            user.completedOffers.add(packageName);
            data.put("offer_complete", new JSONObject().put("point", point).put("app_name", app.getString("app_name")));
            return true;
        }
        return false;
    }

    private boolean payout(JSONObject request) throws JSONException
    {
        User user = user(request);
        if (user == null) return false;
        int point = Integer.parseInt(request.optString("point"));
        if (user.point < point) return false;
        user.point -= point;
        payouts.add(new JSONObject().put("user_id", user.userId).put("point", point)
                .put("code_name", request.optString("code_name")).put("code_value", request.optString("code_value")));
        return true;
    }
}
