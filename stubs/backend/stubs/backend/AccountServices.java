package stubs.backend;

/**
 * Services of the backend stand-in for the accounts tab: login, phone verification, unbind, account detail's game/area/server lists, avatar upload (issue 4).
 */
public class AccountServices {

	public static void register(BackendServer server) {
	}
}
