/*
 * Checks that in each of three id tables the static int values rise strictly when the fields are
 * taken in name order, which also rules out two names sharing a value.
 */
package app.resources;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class IdTablesTest {
    /** Values rise with the field names in sorted order, over both kinds of field, none shared. */
    @Test
    public void valuesRiseWithNamesAcrossConstantAndStaticBlockFields() throws IllegalAccessException {
        for (Class<?> table : new Class<?>[]{DrawableIds.class, LayoutIds.class, StringIds.class}) {
            Map<String, Integer> ids = new TreeMap<>();
            for (Field field : table.getDeclaredFields()) {
                // getInt(null) reads a static field without an instance; instance fields are
                // skipped.
                if (Modifier.isStatic(field.getModifiers())) ids.put(field.getName(), field.getInt(null));
            }
            int previous = Integer.MIN_VALUE;
            for (Map.Entry<String, Integer> id : ids.entrySet()) {
                // The comparison is strictly greater, so a repeated value fails; the message names
                // the table and the field.
                assertTrue(table.getSimpleName() + "." + id.getKey(), id.getValue() > previous);
                previous = id.getValue();
            }
        }
    }
}
