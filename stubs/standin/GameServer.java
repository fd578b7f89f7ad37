/*
 * Stand-in for the game server that HoiHttpRequest posts to (it cannot be had here): answers each
 * POST under /api/ with {"status":200}; what it received stays in received.
 */
package standin;

import java.io.IOException;
import java.util.Map;

public class GameServer extends LoopbackServer {
	public GameServer() throws IOException {
		super();
	}

	@Override
	protected String answer(String path, Map<String, String> form) {
		return path.startsWith("/api/") ? "{\"status\":200}" : null;
	}
}
