/*
 * Small replacement for the MailChimp client's list methods, which no package registry serves
 * and whose service can't be reached here: the lists and their members live in this process.
 */
package rsg.mailchimp.api.lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rsg.mailchimp.api.MailChimpApiException;

public class ListMethods {

	private static final Map<String, Set<String>> LISTS = new HashMap<String, Set<String>>();

	public ListMethods(String apiKey) {
	}

	/**
	 * Adds the address to the list; an address already on it is refused, as the service does.
	 */
	public boolean listSubscribe(String listId, String emailAddress)
			throws MailChimpApiException {
		synchronized (LISTS) {
			Set<String> members = LISTS.get(listId);
			if (members == null) {
				members = new LinkedHashSet<String>();
				LISTS.put(listId, members);
			}
			if (!members.add(emailAddress.toLowerCase())) {
				throw new MailChimpApiException(emailAddress
						+ " is already subscribed to list " + listId);
			}
			return true;
		}
	}

	public List<String> listMembers(String listId) {
		synchronized (LISTS) {
			Set<String> members = LISTS.get(listId);
			return members == null ? new ArrayList<String>() : new ArrayList<String>(members);
		}
	}
}
