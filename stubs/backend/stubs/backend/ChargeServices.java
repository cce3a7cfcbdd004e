package stubs.backend;

/**
 * Services of the backend stand-in for the ticket forms, uploads, recharge history and point cards (issue 7).
 */
public class ChargeServices {

	public static void register(BackendServer server) {
	}
}
