// Stand-in for the RongCloud IM conversation model (not served): the conversation types the app names.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		CUSTOMER_SERVICE
	}
}
