/*
 * Part of the stand-in IBM i host (stubs/ibm-i): a data queue in memory, sequential when its key
 * length is 0, keyed otherwise.
 */
package standin.ibmi;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public final class Queue {

    public final int maxEntryLength;
    public final int keyLength;
    private final LinkedList<Entry> entries = new LinkedList<>();

    Queue(int maxEntryLength, int keyLength) {
        this.maxEntryLength = maxEntryLength;
        this.keyLength = keyLength;
    }

    public static final class Entry {
        public final byte[] key;
        public final byte[] data;

        Entry(byte[] key, byte[] data) {
            this.key = key;
            this.data = data;
        }
    }

    public synchronized void write(byte[] key, byte[] data) {
        entries.add(new Entry(key, data));
        notifyAll();
    }

    /**
     * The first entry in order whose key compares to the given one as search says (EQ, NE, LT, LE,
     * GT, GE; any entry when search is null), removed unless peek. It waits up to waitSeconds for
     * one, for ever when negative; null when none came.
     */
    public synchronized Entry read(String search, int waitSeconds, boolean peek, byte[] key) throws InterruptedException {
        long deadline = System.currentTimeMillis() + waitSeconds * 1000L;
        while (true) {
            Iterator<Entry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                if (search == null || matches(search, Arrays.compareUnsigned(entry.key, key))) {
                    if (!peek) {
                        iterator.remove();
                    }
                    return entry;
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (waitSeconds >= 0 && left <= 0) {
                return null;
            }
            wait(waitSeconds < 0 ? 0 : left);
        }
    }

    /** Removes every entry, or those whose key equals the given one. */
    public synchronized void clear(byte[] key) {
        entries.removeIf(entry -> key == null || Arrays.equals(entry.key, key));
    }

    private static boolean matches(String search, int comparison) {
        switch (search) {
            case "EQ": return comparison == 0;
            case "NE": return comparison != 0;
            case "LT": return comparison < 0;
            case "LE": return comparison <= 0;
            case "GT": return comparison > 0;
            case "GE": return comparison >= 0;
            default: throw new IllegalArgumentException("search " + search);
        }
    }
}
