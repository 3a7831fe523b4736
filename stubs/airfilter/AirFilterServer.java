/*
 * Small working replacement of the AirFilter web service, which cannot be had here. It keeps its
 * users, machines and bindings in memory and answers the app's form posts with the statuses the
 * app checks for. Start it with the port to listen on, on this machine:
 * java airfilter.AirFilterServer 8081
 */
package airfilter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirFilterServer implements HttpHandler {
	private final Random random = new Random();
	/** session id: {phone, validate code} */
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	/** phone: {user id, password} */
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Set<String> machines = new HashSet<String>();
	/** machine number: user id */
	private final Map<String, String> binds = new HashMap<String, String>();

	public AirFilterServer(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new AirFilterServer(Integer.parseInt(args[0]));
		System.out.println("AirFilter server on http://127.0.0.1:" + args[0]);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null || !cookie.contains("JSESSIONID=") ? ""
				: cookie.substring(cookie.indexOf("JSESSIONID=") + 11).split(";")[0];
		JSONObject answer;
		try {
			// a path such as //AirFilter/... is read as the path /AirFilter/..., as a servlet container does
			String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
			answer = answer(path, form, session);
		} catch (JSONException e) {
			answer = null;
		}
		byte[] out = (answer == null ? "{\"status\":\"exception\"}" : answer.toString()).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static JSONObject status(String status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	private static String value(Map<String, String> form, String key) {
		String value = form.get(key);
		return value == null ? "" : value;
	}

	private String userPhone(String userId) {
		for (Map.Entry<String, String[]> user : users.entrySet())
			if (user.getValue()[0].equals(userId))
				return user.getKey();
		return null;
	}

	private JSONObject answer(String path, Map<String, String> form, String session) throws JSONException {
		if (path.equals("/AirFilter/sendvalidatecode.do")) {
			String phone = value(form, "phone");
			if (phone.isEmpty())
				return status("phoneisnull", "手机号为空");
			if (users.containsKey(phone))
				return status("fail", "该手机号已注册");
			String code = Integer.toString(100000 + random.nextInt(900000));
			String id = UUID.randomUUID().toString();
			sessions.put(id, new String[] { phone, code });
			return status("success", "验证码已发送").put("sessionid", id).put("validateCode", code);
		}
		if (path.equals("/AirFilter/register.do")) {
			String phone = value(form, "phone");
			String[] sent = sessions.get(session);
			if (sent == null || !sent[0].equals(phone) || !sent[1].equals(value(form, "validateCode")))
				return status("validatecodeerror", "验证码错误");
			if (users.containsKey(phone))
				return status("phoneexist", "该手机号已注册");
			if (value(form, "password").isEmpty())
				return status("passwordisnull", "密码为空");
			String userId = Integer.toString(users.size() + 1);
			users.put(phone, new String[] { userId, value(form, "password") });
			sessions.remove(session);
			return status("success", "注册成功").put("userId", userId);
		}
		if (path.equals("/AirFilter/login.do")) {
			String[] user = users.get(value(form, "username"));
			if (user == null || !user[1].equals(value(form, "password")))
				return status("fail", "用户名或密码错误");
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> bind : binds.entrySet())
				if (bind.getValue().equals(user[0]))
					list.put(new JSONObject().put("machineNo", bind.getKey()));
			return status("success", "登录成功").put("userId", user[0]).put("machines", list);
		}
		if (path.equals("/AirFilter/service/machineregister.do")) {
			if (value(form, "machineno").isEmpty())
				return status("noisnull", "机器号为空");
			machines.add(value(form, "machineno"));
			return status("success", "机器已注册");
		}
		boolean bind = path.equals("/AirFilter/service/machinebind.do");
		if (!bind && !path.equals("/AirFilter/service/machineunbind.do"))
			return null;
		String machineNo = value(form, "machineNo");
		String userId = value(form, "userId");
		if (machineNo.isEmpty())
			return status("noisnull", "机器号为空");
		if (userId.isEmpty())
			return status("useridisnull", "用户ID为空");
		if (userPhone(userId) == null)
			return status("usernotexist", "用户不存在");
		if (!machines.contains(machineNo))
			return status("machinenotexist", "机器不存在");
		if (bind) {
			if (binds.containsKey(machineNo))
				return status("existbind", "机器已绑定");
			binds.put(machineNo, userId);
			return status("success", "绑定成功");
		}
		if (!userId.equals(binds.get(machineNo)))
			return status("fail", "机器未绑定该用户");
		binds.remove(machineNo);
		return status("success", "解绑成功");
	}
}
