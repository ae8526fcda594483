/*
 * Answers OAuth and status calls from in-memory token maps, checking the consumer key first and
 * the access token after that.
 */
package stubs;

import com.google.gson.JsonObject;
import com.hotel.citypremiere.Constants;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Twitter API that twitter4j calls (api.twitter.com): OAuth 1.0a request and
 * access tokens for the app's consumer key (Constants.CONSUMER_KEY), the authorisation page,
 * help/configuration.json from stubs/server/data/twitter.json, and status updates with or without
 * media, stored with an id each.
 */
public final class TwitterApi {

	/** A stored status: its text and the bytes of its picture (empty without one). */
	public record Status(long id, String text, byte[] media) {
	}

	private final JsonObject mData;
	private final Map<String, String[]> mRequestTokens = new HashMap<>(); // token -> secret, callback, verifier
	private final Map<String, String> mAccessTokens = new HashMap<>(); // token -> secret
	private final List<Status> mStatuses = new ArrayList<>();

	TwitterApi() throws Exception {
		mData = StubServers.readJson("twitter.json").getAsJsonObject();
	}

	synchronized List<Status> statuses() {
		return new ArrayList<>(mStatuses);
	}

	synchronized StubServers.Reply answer(StubServers.Request r) throws Exception {
		Map<String, String> oauth = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(r.authorization));
		while (m.find())
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		if (r.path.equals("/oauth/authorize") || r.path.equals("/oauth/authenticate")) {
			String[] request = mRequestTokens.get(r.param("oauth_token"));
			if (request == null)
				return new StubServers.Reply(401, "text/html", "<html><body>Invalid request token</body></html>");
			StubServers.Reply redirect = new StubServers.Reply(302, "text/html", "");
			// Redirects at once with the verifier, where Twitter would first show its sign-in page
			// to the user.
			redirect.location = request[1] + "?oauth_token=" + r.param("oauth_token") + "&oauth_verifier=" + request[2];
			return redirect;
		}
		// Only the consumer key is compared here, while the OAuth signature, timestamp and nonce
		// that Twitter checks are ignored.
		if (!Constants.CONSUMER_KEY.equals(oauth.get("oauth_consumer_key")))
			return error(401, 32, "Could not authenticate you.");
		String token = oauth.get("oauth_token");
		switch (r.path) {
			case "/oauth/request_token" -> {
				String callback = r.param("oauth_callback") != null ? r.param("oauth_callback") : oauth.get("oauth_callback");
				String requestToken = UUID.randomUUID().toString();
				String secret = UUID.randomUUID().toString();
				mRequestTokens.put(requestToken, new String[]{secret, callback, UUID.randomUUID().toString()});
				return form("oauth_token=" + requestToken + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
			}
			case "/oauth/access_token" -> {
				String[] request = mRequestTokens.get(token);
				String verifier = r.param("oauth_verifier") != null ? r.param("oauth_verifier") : oauth.get("oauth_verifier");
				if (request == null || !request[2].equals(verifier))
					return error(401, 89, "Invalid or expired token.");
				mRequestTokens.remove(token);
				String accessToken = mData.getAsJsonObject("user").get("id_str").getAsString() + "-" + UUID.randomUUID();
				String secret = UUID.randomUUID().toString();
				mAccessTokens.put(accessToken, secret);
				JsonObject user = mData.getAsJsonObject("user");
				return form("oauth_token=" + accessToken + "&oauth_token_secret=" + secret + "&user_id="
						+ user.get("id_str").getAsString() + "&screen_name=" + URLEncoder.encode(user.get("screen_name").getAsString(), StandardCharsets.UTF_8));
			}
		}
		if (!mAccessTokens.containsKey(token))
			return error(401, 89, "Invalid or expired token.");
		switch (r.path) {
			case "/1.1/help/configuration.json" -> {
				return json(mData.getAsJsonObject("configuration"));
			}
			case "/1.1/statuses/update.json", "/1.1/statuses/update_with_media.json" -> {
				Map<String, byte[]> parts = r.contentType.startsWith("multipart/form-data") ? multipart(r) : new HashMap<>();
				String text = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8) : r.param("status");
				byte[] media = parts.getOrDefault("media[]", new byte[0]);
				if (text == null || (r.path.endsWith("update_with_media.json") && media.length == 0))
					return error(403, 189, "Error creating status.");
				// Ids count up from a fixed number, unlike Twitter's time-based ids.
				Status status = new Status(1000000000000000001L + mStatuses.size(), text, media);
				mStatuses.add(status);
				JsonObject answer = new JsonObject();
				answer.addProperty("id", status.id());
				answer.addProperty("id_str", String.valueOf(status.id()));
				answer.addProperty("text", text);
				answer.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()));
				answer.add("user", mData.getAsJsonObject("user"));
				return json(answer);
			}
			default -> {
				return error(404, 34, "Sorry, that page does not exist.");
			}
		}
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(StubServers.Request r) {
		String boundary = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : body.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
			if (split < 0 || !name.find() || name.start() > split)
				continue;
			String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static StubServers.Reply form(String body) {
		return new StubServers.Reply(200, "application/x-www-form-urlencoded", body);
	}

	private static StubServers.Reply json(JsonObject body) {
		return new StubServers.Reply(200, "application/json; charset=utf-8", body.toString());
	}

	private static StubServers.Reply error(int status, int code, String message) {
		return new StubServers.Reply(status, "application/json; charset=utf-8",
				"{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
	}
}
