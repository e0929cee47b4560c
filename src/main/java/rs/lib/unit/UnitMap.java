/*
 * Holds one shared table of unit groups: temperature, distance, rain rate, wind speed and
 * pressure. Each group maps a unit name either to the string "base" or to a Unit that converts to
 * and from the group's base unit. A reverse map from unit name to the groups that contain it is
 * built lazily on first lookup. "mm" and "in" appear in both rain_rate and pressure, so their
 * lists hold two group names. geti creates the single instance on its first call.
 */
package rs.lib.unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.D;

public final class UnitMap {
    private static UnitMap ourInstance;

    /**
     * Group name to (unit name to "base" or a Unit).
     */
    private final Map<String, Map<String, Object>> GROUPS = new HashMap<>();
    private Map<String, List<String>> myUnitToGroupMap;

    private UnitMap() {
        if (ourInstance != null) D.severe("UnitMap() called for the second time");

        Map<String, Object> map;

        map =  new HashMap<>();
        map.put("c", "base");
        map.put("f", new Unit() {

            @Override
            public double toBase(double fahrenheit) {
                // 212 °F converts to (212 - 32) / 1.8 = 100 °C.
                return (fahrenheit - 32) / 1.8f;
            }

            @Override
            public double fromBase(double celsius) {
                return 1.8f * celsius + 32;
            }
        });
        GROUPS.put("temperature", map);

        map = new HashMap<>();
        map.put("m", "base");
        // The factor is base units per one unit: toBase(1) km gives 1000 m, and fromBase(1609.344)
        // m gives 1 mile.
        map.put("km", createFactorUnit(1000));
        map.put("foot", createFactorUnit(0.3048f));
        map.put("mile", createFactorUnit(1609.344f));
        GROUPS.put("distance", map);

        map = new HashMap<>();
        map.put("mm", "base");
        map.put("in", createFactorUnit(25.4f));
        GROUPS.put("rain_rate", map);

        map = new HashMap<>();
        map.put("mps", "base");
        // 0.2777778 is 1/3.6, so 36 kph converts to about 10 mps.
        map.put("kph", createFactorUnit(0.2777778f));
        map.put("mph", createFactorUnit(0.44704f));
        map.put("knot", createFactorUnit(0.5144445f));
        map.put("beaufort", createBeaufort());
        GROUPS.put("wind_speed", map);

        map = new HashMap<>();
        map.put("mbar", "base");
        map.put("mm", createFactorUnit(1.3332239f));
        // Both mbar and hPa are marked base, so neither has a conversion object.
        map.put("hpa", "base");
        map.put("in", createFactorUnit(33.863888f));
        GROUPS.put("pressure", map);
    }

    public List<String> getUnitGroups(String saveUnit) {
        // Returns null for a unit name in no group; the list returned is the map's own list.
        return getUnitToGroupMap().get(saveUnit);
    }

    public Map<String, Object> getGroup(String groupName) {
        return GROUPS.get(groupName);
    }

    /**
     * The order of group names in each list follows HashMap iteration of GROUPS.
     */
    private Map<String, List<String>> getUnitToGroupMap() {
        if (myUnitToGroupMap != null) return myUnitToGroupMap;

        myUnitToGroupMap = new HashMap<>();

        for (String groupName: GROUPS.keySet()) {
            Map<String, Object> map = GROUPS.get(groupName);
            for (String unitName: map.keySet()) {
                List<String> units = myUnitToGroupMap.get(unitName);
                if (units == null) {
                    units = new ArrayList<>();
                    myUnitToGroupMap.put(unitName, units);
                }
                units.add(groupName);
            }
        }

        return myUnitToGroupMap;
    }

    private static Object createFactorUnit(final double factor) {
        return new Unit() {

            @Override
            public double toBase(double value) {
                return factor * value;
            }

            @Override
            public double fromBase(double baseValue) {
                return baseValue / factor;
            }
        };
    }

    /**
     * fromBase converts m/s to knots and returns the first force whose upper limit holds that
     * speed. 5 mps is about 9.72 knots, which is at most 10, giving force 3. Exactly 0 gives 0,
     * any speed above 63 knots gives 12, and toBase returns 0 for any force.
     */
    private static Unit createBeaufort() {
        return new Unit() {

            // Upper limits of Beaufort forces 1..11, in knots
            private double[] engBandLimits = {
                    3, 6, 10,
                    15, 21, 27,
                    33, 40, 47,
                    55, 63
            };

            @Override
            public double toBase(double value) {
                return 0;
            }

            @Override
            public double fromBase(double baseValue) {
                double values[] = engBandLimits;

                if (baseValue == 0) return 0;

                double knots = baseValue / .5144445f;

                if (knots <= values[0]) return 1;
                if (knots <= values[1]) return 2;
                if (knots <= values[2]) return 3;
                if (knots <= values[3]) return 4;
                if (knots <= values[4]) return 5;
                if (knots <= values[5]) return 6;
                if (knots <= values[6]) return 7;
                if (knots <= values[7]) return 8;
                if (knots <= values[8]) return 9;
                if (knots <= values[9]) return 10;
                if (knots <= values[10]) return 11;
                return 12;
            }
        };
    }

    /**
     * Created on first call and reused afterwards.
     */
    public static UnitMap geti() {
        if (ourInstance == null) ourInstance = new UnitMap();
        return ourInstance;
    }

    /**
     * fromBase converts a base-unit value into this unit, and toBase converts the other way.
     */
    interface Unit {
        double fromBase(double baseValue);
        double toBase(double value);
    }
}
