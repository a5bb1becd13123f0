/*
 * Stand-in for the MailChimp client's error type; the client is served by no package registry.
 */
package rsg.mailchimp.api;

public class MailChimpApiException extends Exception {

	public MailChimpApiException(String message) {
		super(message);
	}
}
