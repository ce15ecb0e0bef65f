package crop.computer.askey.androidlib.http.request;

/**
 * One query attribute. It is sent as name=value, or as the bare name when the value is null.
 */
public class QueryAttribute {

    private final String name;
    private final String value;

    public QueryAttribute(String name, String value) {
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
