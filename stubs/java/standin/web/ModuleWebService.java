package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.p2p.CameraDevice;
import standin.p2p.StandInDevice;
import standin.p2p.StandInDevices;

/**
 * Stand-in for the web services the camera module calls (they can't be reached from here), on
 * this machine: the VSaaS account API (POST /token-auth/, GET /my/d/, POST /d/add/,
 * PUT /d/update/&lt;uid&gt;/, DELETE /my/d/&lt;uid&gt;/, POST /d/i/cam/change_pwd/), the cloud
 * camera lookup (GET /api/get/uid) on {@link #url()}, and the OTA version lookup
 * (GET /ota/GET/i/&lt;vendor&gt;/&lt;product&gt;/&lt;model&gt;) over HTTPS on {@link #otaHost()}.
 * The account, the cloud camera and the newest app version come from the stand-in devices'
 * settings file (web.*); the cameras and their firmware from its devices. A password change
 * reaches the stand-in camera itself. The HTTPS side uses a certificate made with the JDK's
 * keytool, which this JVM is then told to trust.
 */
public class ModuleWebService {

	private final HttpServer http;
	private final HttpsServer https;
	private final Map<String, String> tokens = new HashMap<>();
	/**
	 * Registered devices live only in this instance's memory and start empty on each start(),
	 * unlike a real account service, which keeps an account's devices between sessions.
	 */
	private final Map<String, JSONObject> devices = new LinkedHashMap<>();

	private ModuleWebService() throws IOException {
		// Binds to the loopback address on a port the system picks, so the module has to be
		// pointed at url() and otaHost() rather than at the real services' hosts.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		https.createContext("/", this::serve);
		https.start();
	}

	public static ModuleWebService start() throws IOException {
		return new ModuleWebService();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** Base URL of the account API and cloud camera lookup, e.g. "http://127.0.0.1:40123". */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Host of the OTA lookup, for OTA.setURL: "127.0.0.1:&lt;port&gt;". */
	public String otaHost() {
		return "127.0.0.1:" + https.getAddress().getPort();
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject reply;
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			Map<String, String> form = form(exchange);
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String account = auth != null && auth.startsWith("JWT ") ? tokens.get(auth.substring(4)) : null;
			if (path.equals("/token-auth/")) {
				String[] known = StandInDevices.setting("web.account", "").split(":", 2);
				if (known.length == 2 && known[0].equals(form.get("email")) && known[1].equals(form.get("password"))) {
					String token = UUID.randomUUID().toString();
					tokens.put(token, known[0]);
					reply = new JSONObject().put("token", token);
				} else {
					status = 400;
					reply = new JSONObject().put("non_field_errors", new JSONArray().put("Unable to log in."));
				}
			} else if (path.startsWith("/ota/GET/i/")) {
				reply = ota(path.substring("/ota/GET/i/".length()).split("/"));
				status = reply == null ? 404 : 200;
			} else if (path.equals("/api/get/uid")) {
				StandInDevice camera = StandInDevices.find(StandInDevices.setting("web.cloudCamera", ""));
				reply = camera instanceof CameraDevice ? new JSONObject().put("UID", camera.uid).put("USER", "admin")
						.put("PASSWORD", ((CameraDevice) camera).getPassword()).put("CHANNEL", 0) : null;
				status = reply == null ? 404 : 200;
			} else if (account == null) {
				status = 401;
				reply = new JSONObject().put("code", -7);
			} else {
				reply = account(method, path, form);
			}
		} catch (JSONException e) {
			status = 500;
			reply = null;
		}
		byte[] body = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The account's device list and the password change. */
	private JSONObject account(String method, String path, Map<String, String> form) throws JSONException {
		int code = 1;
		JSONObject reply = new JSONObject();
		if (method.equals("GET") && path.equals("/my/d/")) {
			JSONArray list = new JSONArray();
			for (JSONObject device : devices.values()) {
				list.put(device);
			}
			reply.put("result", list);
		} else if (method.equals("POST") && path.equals("/d/add/")) {
			String uid = form.get("uid");
			if (uid == null || devices.containsKey(uid)) {
				code = -2;
			} else {
				devices.put(uid, new JSONObject().put("uid", uid).put("password", form.get("password"))
						.put("nickname", form.get("nickname")).put("color_tag", "#FFFFFF"));
			}
		} else if (method.equals("PUT") && path.startsWith("/d/update/")) {
			JSONObject device = devices.get(path.substring("/d/update/".length()).replace("/", ""));
			if (device == null) {
				code = -6;
			} else {
				device.put("nickname", form.get("nickname"));
				if (form.containsKey("color_tag")) {
					device.put("color_tag", form.get("color_tag"));
				}
			}
		} else if (method.equals("DELETE") && path.startsWith("/my/d/")) {
			code = devices.remove(path.substring("/my/d/".length()).replace("/", "")) == null ? -6 : 1;
		} else if (method.equals("POST") && path.equals("/d/i/cam/change_pwd/")) {
			StandInDevice camera = StandInDevices.find(form.get("uid"));
			String password = form.get("new_pwd");
			if (!(camera instanceof CameraDevice)) {
				code = -6;
			} else if (password == null || password.isEmpty() || password.length() > 32) {
				code = -8;
			} else {
				((CameraDevice) camera).setPassword(password);
			}
		} else {
			code = -1;
		}
		return reply.put("code", code);
	}

	/** The newest versions for a camera of this vendor and model (and this app). */
	private JSONObject ota(String[] parts) throws JSONException {
		if (parts.length != 3) {
			return null;
		}
		for (StandInDevice device : StandInDevices.all()) {
			if (device instanceof CameraDevice && ((CameraDevice) device).vendor.replace(" ", "").equals(parts[0])
					&& ((CameraDevice) device).model.replace(" ", "").equals(parts[2])) {
				return new JSONObject().put("productmodel", new JSONObject()
						.put("android_version", StandInDevices.setting("web.appVersion", "1.0"))
						.put("version", ((CameraDevice) device).getLatestFirmware()));
			}
		}
		return null;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String text;
		try (InputStream in = exchange.getRequestBody()) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (String pair : text.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
			}
		}
		return form;
	}

	private static File keyStore;

	/** A TLS context with a certificate for 127.0.0.1, which this JVM is told to trust. */
	private static synchronized SSLContext tlsContext() throws IOException {
		try {
			if (keyStore == null) {
				File dir = java.nio.file.Files.createTempDirectory("standin-tls").toFile();
				File file = new File(dir, "standin-tls.p12");
				Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
						"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
						"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
						"-storepass", "standin", "-keypass", "standin", "-keystore", file.getPath())
						.redirectErrorStream(true).start();
				keytool.getInputStream().readAllBytes();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
				keyStore = file;
				System.setProperty("javax.net.ssl.trustStore", file.getPath());
				System.setProperty("javax.net.ssl.trustStorePassword", "standin");
				System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			}
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				store.load(in, "standin".toCharArray());
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, "standin".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (InterruptedException | java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
