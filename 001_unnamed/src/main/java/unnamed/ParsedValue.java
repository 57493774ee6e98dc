/*
 * Holds a name and the result of parsing a raw string. Text without commas is kept whole in value,
 * while comma-separated text is split into the values list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds a parsed name and either a single value or a list of comma-separated values.
 */

public class ParsedValue {
    private String name;
    private List<String> values;
    private String value;

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void parseValue(String value) {
        if(value.indexOf(",") == -1) {
            this.value = value;
        } else {
            // The list is created lazily and appended to, so repeated calls accumulate tokens.
            // StringTokenizer drops empty tokens, so "a,,b" yields a and b.
            if(values == null) {
                values = new ArrayList<>();
            }
            StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
            while (stringTokenizer.hasMoreTokens()) {
                values.add(stringTokenizer.nextToken());
            }
        }
    }
}
