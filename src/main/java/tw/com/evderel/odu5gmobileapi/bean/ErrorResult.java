/*
 * Adds error code and message strings to BasicResult; the constructor hands status to the
 * superclass first.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class ErrorResult extends BasicResult{

    public String errorCode;
    public String errorMessage;

    public ErrorResult(String status, String errorCode, String errorMessage) {
        super(status);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
