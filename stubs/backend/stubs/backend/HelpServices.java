package stubs.backend;

/**
 * Services of the backend stand-in for the customer-service tab: help game list and the question-and-answer pages (issue 6).
 */
public class HelpServices {

	public static void register(BackendServer server) {
	}
}
