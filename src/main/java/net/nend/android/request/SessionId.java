package net.nend.android.request;

import java.util.UUID;

/** One id for the whole process. */
public class SessionId {
    private static final String id = UUID.randomUUID().toString();

    public static String get() {
        return id;
    }
}
