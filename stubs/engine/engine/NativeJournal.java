/*
 * Stand-in for the native game engine (the library GameActivity loads), which is not part of this
 * project. Robolectric instruments the project's classes (robolectric.properties) so that their
 * native methods do nothing; the shadows in this package replace them and write every call here.
 */
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One journal of every call the Java side made into the engine, as "Class.method(arg, ...)".
 */
public final class NativeJournal {
    private static final List<String> s_entries = new ArrayList<>();

    private NativeJournal() {
    }

    public static synchronized void record(String className, String method, Object... args) {
        String entry = className + "." + method + "(" + join(args) + ")";
        s_entries.add(entry);
    }

    public static synchronized List<String> entries() {
        return new ArrayList<>(s_entries);
    }

    public static synchronized void clear() {
        s_entries.clear();
    }

    private static String join(Object[] args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(arg instanceof Object[] ? Arrays.deepToString((Object[]) arg) : String.valueOf(arg));
        }
        return builder.toString();
    }
}
