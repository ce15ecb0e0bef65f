package crop.computer.askey.androidlib.util;

import com.google.gson.Gson;

public class JSONParserUtil {

    private static final Gson GSON = new Gson();

    /**
     * Field names, or their @SerializedName, are the keys; null fields are left out.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
