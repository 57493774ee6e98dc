package lib.kit.adblock;

import storage.uri.RepositoryFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Holds the filter settings and the user's own filters, kept one a line in the custom filters
 * file; every change runs onChanged.
 */
public class FilterEngine {

    private final String customFilterPath;
    private final Runnable onChanged;
    private volatile boolean filterOptionEnabled;

    public FilterEngine(String customFilterPath, Runnable onChanged) {
        this.customFilterPath = customFilterPath;
        this.onChanged = onChanged;
    }

    public synchronized void addCustomFilter(String filter) {
        try (Writer writer = new FileWriter(customFilterPath, true)) {
            writer.write(filter + "\n");
        } catch (IOException e) {
            return;
        }
        onChanged.run();
    }

    /** Removes every line equal to the filter. */
    public synchronized void removeCustomFilter(String filter) {
        List<String> lines = RepositoryFactory.readLines(customFilterPath);
        int size = lines.size();
        while (lines.remove(filter)) {
            // every equal line goes
        }
        if (lines.size() == size) {
            return;
        }
        File tmp = new File(customFilterPath + ".tmp");
        try (Writer writer = new FileWriter(tmp)) {
            for (String line : lines) {
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(new File(customFilterPath))) {
            tmp.delete();
            return;
        }
        onChanged.run();
    }

    public void setFilterOptionEnabled(boolean enabled) {
        filterOptionEnabled = enabled;
        onChanged.run();
    }
}
