package stubs.backend;

/**
 * Services of the backend stand-in for the settings tab: passcode, app list and details, feedback (issue 8).
 */
public class SettingsServices {

	public static void register(BackendServer server) {
	}
}
