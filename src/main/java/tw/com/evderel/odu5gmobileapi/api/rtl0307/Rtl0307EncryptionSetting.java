/*
 * Process-wide mutable settings read by both decrypting callbacks: a mode flag plus separate key
 * and IV pairs for login and for other API responses.
 */
package tw.com.evderel.odu5gmobileapi.api.rtl0307;

public class Rtl0307EncryptionSetting {
    public static boolean ISENCRYPTIONMODEENABLED = false;
    public static String LOGIN_ENCRYPTION_KEY = "";
    public static String LOGIN_ENCRYPTION_IV = "";
    public static String API_ENCRYPTION_KEY = "";
    public static String API_ENCRYPTION_IV = "";
}
