/*
 * Gathers APN settings into six strings: auto, name, user, pwd, auth and pdn, kept as text with no
 * checks; the constructor takes them in field order.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

public class PutLteApnRequest {
    public String auto;

    public String name;

    public String user;

    public String pwd;

    public String auth;
    public String pdn;

    public PutLteApnRequest(String auto, String name, String user, String pwd, String auth, String pdn) {
        this.auto = auto;
        this.name = name;
        this.user = user;
        this.pwd = pwd;
        this.auth = auth;
        this.pdn = pdn;
    }
}
