package stubs.backend;

/**
 * Services of the backend stand-in for the tools tab: locks, subscriptions, identity check, password, email, phone (issue 9).
 */
public class ToolsServices {

	public static void register(BackendServer server) {
	}
}
