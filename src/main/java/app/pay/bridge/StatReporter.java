/*
 * Passes each event name and property map unchanged to StatAgent.onEvent.
 */
package app.pay.bridge;

import app.net.api.EventReporter;
import com.alrivik.business.stat.StatAgent;

import java.util.Map;

public class StatReporter implements EventReporter {
	@Override
	public void report(String event, Map<String, String> props) {
		StatAgent.onEvent(event, props);
	}
}
