/*
 * Checks the app's generated resource table and the Play Services one through reflection. Within
 * each table, every nested class except styleable must hold unique ids sharing one 16-bit prefix
 * whose top byte is 0x7f, and no two classes may share that prefix. Fields present in both tables
 * must hold equal values. Every styleable index must select its attr id from its array, and every
 * array slot must be covered by some index. The helpers type and values give all three tests the
 * same view of nested classes and static field values.
 */
package com.seldelor.salomoncitytrail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class ResourceTablesTest {

    private static final Class<?>[] TABLES = {R.class, com.google.android.gms.R.class};

    /**
     * Matches by simple name, so "attr" finds R.attr; returns null when the table has no such
     * nested class.
     */
    private static Class<?> type(Class<?> table, String name) {
        for (Class<?> type : table.getDeclaredClasses()) {
            if (type.getSimpleName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Keys are field names and values are the boxed int ids or int[] arrays, read with a null
     * receiver because the fields are static.
     */
    private static Map<String, Object> values(Class<?> type) throws IllegalAccessException {
        Map<String, Object> values = new HashMap<>();
        for (Field field : type.getDeclaredFields()) {
            values.put(field.getName(), field.get(null));
        }
        return values;
    }

    @Test
    public void eachTypeHoldsDistinctIdsUnderItsOwnPrefix() throws Exception {
        for (Class<?> table : TABLES) {
            Set<Integer> prefixes = new HashSet<>();
            for (Class<?> type : table.getDeclaredClasses()) {
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                String where = table.getName() + "." + type.getSimpleName();
                Set<Object> ids = new HashSet<>();
                Set<Integer> typePrefixes = new HashSet<>();
                for (Object id : values(type).values()) {
                    assertTrue(where + " repeats " + id, ids.add(id));
                    // Keeps the top two bytes, e.g. 0x7f030001 gives prefix 0x7f03.
                    typePrefixes.add((Integer) id >>> 16);
                }
                assertEquals(where + " prefixes", 1, typePrefixes.size());
                int prefix = typePrefixes.iterator().next();
                assertEquals(where + " package", 0x7f, prefix >>> 8);
                // add returns false when an earlier type in this table already used the same
                // prefix.
                assertTrue(where + " shares its prefix", prefixes.add(prefix));
            }
        }
    }

    @Test
    public void playServicesTableMatchesAppTable() throws Exception {
        // Counts fields checked, so the final assertion fails if the tables share no field name at
        // all.
        int compared = 0;
        for (Class<?> appType : R.class.getDeclaredClasses()) {
            Class<?> gmsType = type(com.google.android.gms.R.class, appType.getSimpleName());
            if (gmsType == null) {
                continue;
            }
            Map<String, Object> gms = values(gmsType);
            for (Map.Entry<String, Object> app : values(appType).entrySet()) {
                Object other = gms.get(app.getKey());
                if (other == null) {
                    continue;
                }
                String where = appType.getSimpleName() + "." + app.getKey();
                // Styleable arrays are compared element by element, since equals on arrays
                // compares identity.
                if (other instanceof int[]) {
                    assertArrayEquals(where, (int[]) app.getValue(), (int[]) other);
                } else {
                    assertEquals(where, app.getValue(), other);
                }
                compared++;
            }
        }
        assertTrue("no field is shared", compared > 0);
    }

    @Test
    public void styleableIndexesPointAtTheirAttributes() throws Exception {
        for (Class<?> table : TABLES) {
            Map<String, Object> attrs = values(type(table, "attr"));
            Map<String, Object> styleable = values(type(table, "styleable"));
            Map<String, Integer> indexes = new HashMap<>();
            for (Map.Entry<String, Object> entry : styleable.entrySet()) {
                if (entry.getValue() instanceof int[]) {
                    continue;
                }
                String set = null;
                // The longest array name that prefixes the index name wins, so MapAttrs_cameraZoom
                // picks MapAttrs over a shorter array such as Map.
                for (String name : styleable.keySet()) {
                    if (styleable.get(name) instanceof int[] && entry.getKey().startsWith(name + "_")
                            && (set == null || name.length() > set.length())) {
                        set = name;
                    }
                }
                String where = table.getName() + ".styleable." + entry.getKey();
                assertNotNull(where + " has no set", set);
                // Strips the set name and underscore: MapAttrs_cameraZoom gives cameraZoom.
                Object attr = attrs.get(entry.getKey().substring(set.length() + 1));
                assertNotNull(where + " has no attr", attr);
                assertEquals(where, attr, ((int[]) styleable.get(set))[(Integer) entry.getValue()]);
                // Counts indexes per array for the coverage check below.
                indexes.merge(set, 1, Integer::sum);
            }
            // Each array's length must equal its index count, so an array with no indexes passes
            // only if it is empty.
            for (Map.Entry<String, Object> entry : styleable.entrySet()) {
                if (entry.getValue() instanceof int[]) {
                    assertEquals(table.getName() + ".styleable." + entry.getKey() + " indexes",
                            ((int[]) entry.getValue()).length, (int) indexes.getOrDefault(entry.getKey(), 0));
                }
            }
        }
    }
}
