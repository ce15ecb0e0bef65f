package crop.computer.askey.androidlib.http.response;

/**
 * What came back for one request: the reply body, or what went wrong.
 */
public class Response {

    /**
     * Error type when no HTTP status is known: the device could not be reached or no URL was set.
     */
    public static final int ERROR_TYPE_NO_RESPONSE = -1;

    private final boolean error;
    private final String result;
    private final int errorType;
    private final String errorMessage;

    public Response(String result) {
        this(false, result, 0, null);
    }

    /**
     * errorType is the HTTP status, or ERROR_TYPE_NO_RESPONSE; result is the reply body, if any.
     */
    public Response(int errorType, String errorMessage, String result) {
        this(true, result, errorType, errorMessage);
    }

    private Response(boolean error, String result, int errorType, String errorMessage) {
        this.error = error;
        this.result = result;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return error;
    }

    public String getResult() {
        return result;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
