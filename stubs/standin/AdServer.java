/*
 * Stand-in for the ad server that AdLoader asks (it cannot be had here): holds the ads its caller
 * registers by media key. A POST with a registered key answers that ad; an unknown key answers no
 * fill (count 0) with noFillInterval; a request without key or session answers result "1".
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer extends LoopbackServer {
	/** Seconds the client is told to wait after no fill. */
	public volatile int noFillInterval = 60;
	private final Map<String, JSONObject> ads = new ConcurrentHashMap<String, JSONObject>();

	public AdServer() throws IOException {
		super();
	}

	/** Registers an ad; a null adm or bgcolor is left out of the answer. */
	public void register(String mediaKey, String adm, String bgcolor, int interval, String convert) {
		try {
			JSONObject ad = new JSONObject().put("adm", adm).put("bgcolor", bgcolor);
			ads.put(mediaKey, new JSONObject().put("interval", interval).put("count", 1).put("convert", convert).put("ad", ad));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	protected String answer(String path, Map<String, String> form) {
		String key = form.get("key");
		try {
			if (key == null || form.get("session") == null) {
				return new JSONObject().put("result", "1").toString();
			}
			JSONObject data = ads.get(key);
			if (data == null) {
				data = new JSONObject().put("interval", noFillInterval).put("count", 0);
			}
			return new JSONObject().put("result", "0").put("data", data).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
