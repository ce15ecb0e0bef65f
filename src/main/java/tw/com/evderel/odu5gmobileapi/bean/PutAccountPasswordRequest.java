/*
 * Request bean holding one password string, assigned by the constructor to a public field.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class PutAccountPasswordRequest {
    public String password;

    /**
     * 構造
     *
     * @param password          基地台帳戶密碼
     */
    public PutAccountPasswordRequest(String password) {
        this.password = password;
    }

}
