/*
 * Checks the unit conversion table through its shared instance. Each group maps a unit name either
 * to the string "base" or to a Unit that converts to and from the group's base. getUnitGroups
 * finds every group holding a unit name.
 */
package rs.lib.unit;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class UnitMapTest {
	/**
	 * Looks the unit up in its group and casts it, so the unit must not be the group's base.
	 */
	private static double toBase(String group, String unit, double value) {
		return ((UnitMap.Unit) UnitMap.geti().getGroup(group).get(unit)).toBase(value);
	}

	private static double fromBase(String group, String unit, double value) {
		return ((UnitMap.Unit) UnitMap.geti().getGroup(group).get(unit)).fromBase(value);
	}

	@Test
	public void groupsConvertThroughTheirBase() {
		assertEquals("base", UnitMap.geti().getGroup("temperature").get("c"));
		assertEquals(100, toBase("temperature", "f", 212), 0.001);
		// Two km become 2000, a factor of a thousand to the base.
		assertEquals(2000, toBase("distance", "km", 2), 0.001);
		assertEquals(2, fromBase("distance", "km", 2000), 0.001);
		// Beaufort values are whole numbers, so the delta is 0: 5 gives 3, 0 gives 0 and 40 gives
		// the top of the scale, 12.
		assertEquals(3, fromBase("wind_speed", "beaufort", 5), 0);
		assertEquals(0, fromBase("wind_speed", "beaufort", 0), 0);
		assertEquals(12, fromBase("wind_speed", "beaufort", 40), 0);
	}

	@Test
	public void unitsFindTheirGroups() {
		// "in" belongs to two groups; both sides are sets, so their order is not checked.
		assertEquals(new HashSet<>(Arrays.asList("rain_rate", "pressure")), new HashSet<>(UnitMap.geti().getUnitGroups("in")));
		assertEquals(Arrays.asList("wind_speed"), UnitMap.geti().getUnitGroups("knot"));
		// An unknown unit gives null, not an empty list.
		assertNull(UnitMap.geti().getUnitGroups("parsec"));
	}
}
