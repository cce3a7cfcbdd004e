package stubs.backend;

/**
 * Services of the backend stand-in for the my-documents tab: ticket tracking and details, delete, messages (issue 5).
 */
public class TicketServices {

	public static void register(BackendServer server) {
	}
}
