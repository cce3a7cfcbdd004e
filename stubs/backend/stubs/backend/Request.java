package stubs.backend;

import com.valririo.changyou.support.util.security.Encrypt3Des;

import org.json.JSONObject;

/**
 * A call to the backend stand-in: its SERVICEID, its parameters (the "jsonString" object of the
 * JSON field, or the bare JSON field of an upload) and the uploaded picture, if any.
 */
public class Request {
	public final String serviceId;
	public final JSONObject params;
	public final byte[] image;

	public Request(String serviceId, JSONObject params, byte[] image) {
		this.serviceId = serviceId;
		this.params = params;
		this.image = image;
	}

	/** The parameter as text, or null when it is missing. */
	public String get(String key) {
		return params.isNull(key) ? null : params.optString(key);
	}

	/** A parameter that the app sends 3DES-encrypted, decrypted. */
	public String plain(String key) {
		return new Encrypt3Des().decrypt(get(key));
	}

	public String userID() {
		return get("userID");
	}
}
