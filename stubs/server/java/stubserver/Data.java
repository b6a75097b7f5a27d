/*
 * Reads a table's file on first use and keeps its unmodifiable rows for the server's life, so
 * later file edits go unseen; a missing file is an empty table, and an unreadable one throws an
 * IllegalStateException.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data only the real service could know, read from {@code <dataDir>/<table>.txt}. One record a line,
 * tab-separated {@code key=value} fields; '#' starts a comment line. Keys starting with '_' are search keys
 * (not sent to the app); a search key holding {@code *} matches any value.
 */
final class Data {

    private final File dir;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

    Data(File dir) {
        this.dir = dir;
    }

    synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            File f = new File(dir, name + ".txt");
            if (f.isFile()) {
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
                    try {
                        String line;
                        while ((line = r.readLine()) != null) {
                            if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                                continue;
                            }
                            Map<String, String> row = new LinkedHashMap<String, String>();
                            for (String field : line.split("\t")) {
                                int eq = field.indexOf('=');
                                if (eq > 0) {
                                    row.put(field.substring(0, eq).trim(), field.substring(eq + 1));
                                }
                            }
                            rows.add(Collections.unmodifiableMap(row));
                        }
                    } finally {
                        r.close();
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + f, e);
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /**
     * Rows of the table whose search keys match: for each key/value pair given, the row's value is
     * equal to it, or "*", or the row lacks the key. A null value matches every row.
     */
    List<Map<String, String>> find(String name, String... keyValues) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table(name)) {
            boolean match = true;
            for (int i = 0; i + 1 < keyValues.length && match; i += 2) {
                String have = row.get(keyValues[i]);
                String want = keyValues[i + 1];
                match = have == null || want == null || "*".equals(have) || have.equals(want);
            }
            if (match) {
                out.add(row);
            }
        }
        return out;
    }

    /** Rows whose value of key is exactly value. */
    List<Map<String, String>> exact(String name, String key, String value) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table(name)) {
            // value.equals throws on null, so callers pass "" for a missing value; that matches
            // only rows whose field is empty.
            if (value.equals(row.get(key))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first matching row, or null. */
    Map<String, String> first(String name, String... keyValues) {
        List<Map<String, String>> rows = find(name, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
