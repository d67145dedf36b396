/*
 * Argument checks that throw IllegalArgumentException, used by AdRequest before it stores a value.
 */
package net.nend.android.util;

import android.text.TextUtils;

public class Validator {
    public static void checkNotNull(Object value) {
        if (value == null) throw new IllegalArgumentException("Argument is null.");
    }

    /** Ids are positive. */
    public static void checkId(int id, String message) {
        // Zero fails as well as negatives, e.g. spot id 0.
        if (id <= 0) throw new IllegalArgumentException(message);
    }

    public static void checkNotEmpty(String value, String message) {
        // TextUtils.isEmpty treats both null and a zero-length string as empty.
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException(message);
    }
}
