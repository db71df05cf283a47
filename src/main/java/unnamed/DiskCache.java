package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded file cache in one folder with a journal of its entries; FlushTask trims it and
 * rewrites the journal once it holds too many redundant lines.
 */
public class DiskCache {
    public final File directory;
    public final long maxSize;
    public final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);
    public long size;
    public int redundantOpCount;
    public Writer journalWriter;

    public DiskCache(File directory, long maxSize) throws IOException {
        this.directory = directory;
        this.maxSize = maxSize;
        directory.mkdirs();
        journalWriter = new FileWriter(new File(directory, "journal"), true);
    }

    public static Writer getJournalWriter(DiskCache cache) {
        return cache.journalWriter;
    }

    /** Removes the least recently used files until the cache fits its size. */
    public static void trimToSize(DiskCache cache) throws IOException {
        Iterator<Map.Entry<String, Long>> it = cache.entries.entrySet().iterator();
        while (cache.size > cache.maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            new File(cache.directory, eldest.getKey()).delete();
            cache.size -= eldest.getValue();
            it.remove();
            cache.journalWriter.write("REMOVE " + eldest.getKey() + "\n");
            cache.redundantOpCount++;
        }
        cache.journalWriter.flush();
    }

    /** True once the redundant lines reach 2000 and outnumber the entries. */
    public static boolean isRebuildRequired(DiskCache cache) {
        return cache.redundantOpCount >= 2000 && cache.redundantOpCount >= cache.entries.size();
    }

    /** Writes the journal again with one line per entry. */
    public static void rebuildJournal(DiskCache cache) throws IOException {
        cache.journalWriter.close();
        File journal = new File(cache.directory, "journal");
        try (Writer writer = new FileWriter(journal, false)) {
            for (Map.Entry<String, Long> entry : cache.entries.entrySet()) {
                writer.write("CLEAN " + entry.getKey() + " " + entry.getValue() + "\n");
            }
        }
        cache.journalWriter = new FileWriter(journal, true);
    }

    public static void setRedundantOpCount(DiskCache cache, int count) {
        cache.redundantOpCount = count;
    }
}
