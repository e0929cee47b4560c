package rs.lib.event;

import java.util.Collection;

public class Event {
	public String type;
	public Object data;
	public Object target;

	public Event(String type) {
		this.type = type;
	}

	public Event(String type, Object data) {
		this.type = type;
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public Object getTarget() {
		return target;
	}

	/**
	 * True when data, the names of the changed properties, holds any of the given names.
	 */
	public boolean hasAnyProperty(String... names) {
		if (!(data instanceof Collection)) return false;
		for (String name : names) {
			if (((Collection<?>) data).contains(name)) return true;
		}
		return false;
	}
}
