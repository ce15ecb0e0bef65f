/*
 * Result base holding only a status string; ErrorResult and other results extend it.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class BasicResult {
    public String status;

    public BasicResult(String status) {
        this.status = status;
    }
}
