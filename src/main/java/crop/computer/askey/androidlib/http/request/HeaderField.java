/*
 * Immutable name and value pair; each one goes to setRequestProperty, so a later field with the
 * same name replaces an earlier one.
 */
package crop.computer.askey.androidlib.http.request;

/**
 * One request header, sent as given.
 */
public class HeaderField {

    private final String name;
    private final String value;

    public HeaderField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
