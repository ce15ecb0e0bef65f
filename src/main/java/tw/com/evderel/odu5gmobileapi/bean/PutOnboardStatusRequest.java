/*
 * Wraps a single action string as a request body for onboard status.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class PutOnboardStatusRequest {
    public String action;

    public PutOnboardStatusRequest(String action) {
        this.action = action;
    }
}
