/*
 * A handler that a Signal calls for each event dispatched to it.
 */
package rs.lib.event;

public interface EventListener {
	void onEvent(Event e);
}
