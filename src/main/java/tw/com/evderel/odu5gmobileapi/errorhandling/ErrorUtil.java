/*
 * Defines paired constants for two error kinds, each a message key string with an int type code:
 * 17 for token expiry and 18 for encryption failure.
 */
package tw.com.evderel.odu5gmobileapi.errorhandling;

public class ErrorUtil {

    public static final String ERROR_MESSAGE_TOKEN_EXPIRED = "tw.com.evderel.odu5gmobileapi.errorhandling.token.expired";
    public static final int ERROR_TYPE_TOKEN_EXPIRED = 17;
    public static final String ERROR_MESSAGE_ENCRYPTION_FAIL = "tw.com.evderel.odu5gmobileapi.errorhandling.encryption.fail";
    public static final int ERROR_TYPE_ENCRYPTION_FAIL = 18;
}
