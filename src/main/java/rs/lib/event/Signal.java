package rs.lib.event;

import java.util.ArrayList;

/**
 * Listeners are called in the order they were added. A listener removed during a dispatch, itself
 * or another, is not called after its removal.
 */
public class Signal {
	private ArrayList<EventListener> myListeners = new ArrayList<EventListener>();

	public void add(EventListener listener) {
		if (!myListeners.contains(listener)) myListeners.add(listener);
	}

	public void remove(EventListener listener) {
		myListeners.remove(listener);
	}

	public void dispatch(Event e) {
		if (myListeners.isEmpty()) return;
		for (EventListener listener : new ArrayList<EventListener>(myListeners)) {
			if (myListeners.contains(listener)) listener.onEvent(e);
		}
	}
}
