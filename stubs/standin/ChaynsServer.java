/*
 * Stand-in for the chayns servers, which cannot be had here. It serves one demo site, kept as JSON files in
 * stubs/standin/site/, to the app on this machine:
 * - the chayns API (/Settings/, /PushSettings/, /Tapp/, /User/, /Resource/, /ChaynsID/, /ChaynsIDContent/[id]) and the
 *   account API (/Account/) at http://127.0.0.1:8765/<version>/<locationId>/ (the app's debug-server address);
 * - the site's pictures (/files/);
 * - the Tobit login: the page /login and POST /login/token, which turns alias and password into a web token;
 * - the legacy JSON service (POST .../BarForceService.svc/GetNews, GetAlbums, GetBeacons) over HTTPS on port 443, for the
 *   fixed host names of the app, which the JVM's hosts file (jdk.net.hosts.file) points at this machine; its key store
 *   (javax.net.ssl.keyStore) is the trust store of the app's JVM.
 * Run alone: java -cp target/classes standin.ChaynsServer [dataDir]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ChaynsServer
{
	public static final int PORT = 8765;
	private static final Pattern API_PATH = Pattern.compile("^/[^/]+/(\\d+)(/[^?]*)");

	private final File m_dataDir;
	private final Gson m_gson = new Gson();
	private final int m_startTime = now();
	private final Map<String, Integer> m_modified = new HashMap<>();
	private JsonObject m_pushSettings;
	private HttpServer m_http;
	private HttpsServer m_https;

	public ChaynsServer(File _dataDir)
	{
		m_dataDir = _dataDir;
	}

	public static void main(String[] _args) throws Exception
	{
		new ChaynsServer(new File(_args.length > 0 ? _args[0] : "stubs/standin/site")).start();
		System.out.println("chayns server stand-in: http://127.0.0.1:" + PORT + "/");
	}

	/**
	 * starts the API on port 8765 and, where a key store is set, the legacy service on port 443
	 */
	public void start() throws Exception
	{
		m_http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		m_http.createContext("/", this::handle);
		m_http.start();
		String keyStore = System.getProperty("javax.net.ssl.keyStore", System.getProperty("javax.net.ssl.trustStore"));
		if(keyStore != null)
		{
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try(InputStream in = new FileInputStream(keyStore))
			{
				store.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			m_https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			m_https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			m_https.createContext("/", this::handle);
			m_https.start();
		}
	}

	public void stop()
	{
		m_http.stop(0);
		if(m_https != null)
		{
			m_https.stop(0);
		}
	}

	private static int now()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}

	private JsonElement read(String _file) throws IOException
	{
		return JsonParser.parseString(new String(Files.readAllBytes(new File(m_dataDir, _file).toPath()), StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange _exchange) throws IOException
	{
		try
		{
			String path = _exchange.getRequestURI().getPath();
			Map<String, String> query = query(_exchange.getRequestURI().getRawQuery());
			String body = new String(_exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher api = API_PATH.matcher(path);
			if(path.contains("/BarForceService.svc/"))
			{
				legacy(_exchange, path.substring(path.lastIndexOf('/') + 1), JsonParser.parseString(body).getAsJsonObject());
			}
			else if(path.startsWith("/files/") && !path.contains(".."))
			{
				File file = new File(m_dataDir, path.substring(1));
				if(file.isFile())
				{
					send(_exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				}
				else
				{
					error(_exchange, 404, "not found");
				}
			}
			else if(path.equals("/login"))
			{
				send(_exchange, 200, "text/html", Files.readAllBytes(new File(m_dataDir, "login.html").toPath()));
			}
			else if(path.equals("/login/token"))
			{
				JsonObject login = JsonParser.parseString(body).getAsJsonObject();
				JsonObject user = findUser("alias", login.get("alias").getAsString());
				if(user == null || !user.get("password").getAsString().equals(login.get("password").getAsString()))
				{
					error(_exchange, 401, "wrong alias or password");
				}
				else
				{
					data(_exchange, token(user));
				}
			}
			else if(api.matches())
			{
				JsonObject site = read("site.json").getAsJsonObject();
				if(site.get("locationId").getAsInt() != Integer.parseInt(api.group(1)))
				{
					error(_exchange, 404, "unknown location");
				}
				else
				{
					api(_exchange, api.group(2), query, body);
				}
			}
			else
			{
				error(_exchange, 404, "not found");
			}
		}
		catch(Exception e)
		{
			error(_exchange, 500, String.valueOf(e));
		}
	}

	private void api(HttpExchange _exchange, String _path, Map<String, String> _query, String _body) throws IOException
	{
		String method = _exchange.getRequestMethod();
		String apiKey = _exchange.getRequestHeaders().getFirst("X-Api-Key");
		String agent = _exchange.getRequestHeaders().getFirst("User-Agent");
		if(apiKey == null || !apiKey.matches("[0-9a-f]{32}") || agent == null || !agent.startsWith("chayns/"))
		{
			error(_exchange, 401, "the app's API key and user agent are needed");
			return;
		}
		if(_path.equals("/PushSettings/") && method.equals("PUT"))
		{
			JsonObject request = JsonParser.parseString(_body).getAsJsonObject();
			m_pushSettings = request.getAsJsonObject("push");
			m_modified.put("/Settings/", now());
			data(_exchange, "OK");
			return;
		}
		if(_path.equals("/User/") || _path.equals("/Account/"))
		{
			JsonObject user = userOfToken(_exchange.getRequestHeaders().getFirst("Authorization"));
			if(user == null)
			{
				error(_exchange, 401, "a valid bearer token is needed");
			}
			else if(_path.equals("/User/"))
			{
				JsonObject answer = new JsonObject();
				answer.add("uacGroups", user.get("uacGroups"));
				data(_exchange, answer);
			}
			else
			{
				JsonObject account = null;
				for(JsonElement element : read("users.json").getAsJsonArray())
				{
					JsonObject other = element.getAsJsonObject();
					if(other.get("PersonID").getAsString().equals(_query.get("personId")) || other.get("rfid").getAsString().equals(_query.get("rfid"))
							|| (_query.get("personId") == null && _query.get("rfid") == null && other.get("PersonID").equals(user.get("PersonID"))))
					{
						account = new JsonObject();
						account.addProperty("personId", other.get("PersonID").getAsString());
					}
				}
				if(account == null)
				{
					error(_exchange, 404, "no such account");
				}
				else
				{
					data(_exchange, account);
				}
			}
			return;
		}
		String file;
		switch(_path)
		{
			case "/Settings/":
				file = "settings.json";
				break;
			case "/Tapp/":
				file = "tapps.json";
				break;
			case "/Resource/":
				file = "resources.json";
				break;
			case "/ChaynsID/":
				file = "chaynsid.json";
				break;
			case "/ChaynsIDContent/":
				file = "chaynsidcontent.json";
				break;
			default:
				if(_path.startsWith("/ChaynsIDContent/"))
				{
					int id = Integer.parseInt(_path.substring("/ChaynsIDContent/".length()).replace("/", ""));
					for(JsonElement content : read("chaynsidcontent.json").getAsJsonArray())
					{
						if(content.getAsJsonObject().get("id").getAsInt() == id)
						{
							data(_exchange, content);
							return;
						}
					}
				}
				error(_exchange, 404, "not found");
				return;
		}
		Integer modified = m_modified.get(_path);
		if(_query.containsKey("timestamp") && Integer.parseInt(_query.get("timestamp")) >= (modified != null ? modified : m_startTime))
		{
			error(_exchange, 304, "not modified");
			return;
		}
		JsonElement data = read(file);
		if(file.equals("settings.json") && m_pushSettings != null)
		{
			data.getAsJsonObject().getAsJsonObject("deviceSettings").add("push", m_pushSettings);
		}
		data(_exchange, data);
	}

	/**
	 * the legacy JSON service: the site's news, albums and beacons, for requests of the site's location
	 */
	private void legacy(HttpExchange _exchange, String _function, JsonObject _request) throws IOException
	{
		JsonObject site = read("site.json").getAsJsonObject();
		JsonObject answer = new JsonObject();
		if(!_request.has("LocationID") || _request.get("LocationID").getAsInt() != site.get("locationId").getAsInt())
		{
			answer.addProperty("Error", "unknown location");
		}
		else if(_function.equals("GetNews"))
		{
			answer.add("News", read("news.json"));
		}
		else if(_function.equals("GetAlbums"))
		{
			answer.add("Albums", read("albums.json"));
		}
		else if(_function.equals("GetBeacons"))
		{
			answer.add("Beacons", read("beacons.json"));
		}
		else
		{
			answer.addProperty("Error", "unknown function " + _function);
		}
		send(_exchange, 200, "application/json", m_gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject findUser(String _key, String _value) throws IOException
	{
		for(JsonElement element : read("users.json").getAsJsonArray())
		{
			if(element.getAsJsonObject().get(_key).getAsString().equals(_value))
			{
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * @return a web token: header, payload naming the user, and a signature of the payload
	 */
	private String token(JsonObject _user) throws Exception
	{
		JsonObject payload = new JsonObject();
		for(String key : new String[] {"PersonID", "TobitUserID", "FirstName", "LastName"})
		{
			payload.add(key, _user.get(key));
		}
		Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
		String body = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + base64.encodeToString(m_gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
		return body + "." + sign(body);
	}

	private static String sign(String _body) throws Exception
	{
		// The token header names HS256, but this signature is a plain SHA-256 digest of header and
		// payload with the fixed text "standin" appended, not the HMAC that JSON Web Tokens with
		// that algorithm use, so only this server's sign and userOfToken accept it.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest((_body + "standin").getBytes(StandardCharsets.UTF_8)));
	}

	private JsonObject userOfToken(String _authorization)
	{
		try
		{
			String token = _authorization.substring("Bearer ".length());
			int signature = token.lastIndexOf('.');
			if(!sign(token.substring(0, signature)).equals(token.substring(signature + 1)))
			{
				return null;
			}
			String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
			return findUser("PersonID", JsonParser.parseString(payload).getAsJsonObject().get("PersonID").getAsString());
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private static Map<String, String> query(String _rawQuery)
	{
		Map<String, String> query = new HashMap<>();
		if(_rawQuery != null)
		{
			for(String pair : _rawQuery.split("&"))
			{
				int eq = pair.indexOf('=');
				if(eq > 0)
				{
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private void data(HttpExchange _exchange, Object _data) throws IOException
	{
		JsonObject answer = new JsonObject();
		answer.add("data", _data instanceof JsonElement ? (JsonElement) _data : m_gson.toJsonTree(_data));
		send(_exchange, 200, "application/json", m_gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private void error(HttpExchange _exchange, int _status, String _message) throws IOException
	{
		JsonObject answer = new JsonObject();
		answer.addProperty("statusCode", _status);
		answer.addProperty("message", _message);
		send(_exchange, _status == 304 ? 200 : _status, "application/json", m_gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange _exchange, int _status, String _type, byte[] _body) throws IOException
	{
		_exchange.getResponseHeaders().set("Content-Type", _type + "; charset=utf-8");
		_exchange.sendResponseHeaders(_status, _body.length);
		try(OutputStream out = _exchange.getResponseBody())
		{
			out.write(_body);
		}
	}
}
