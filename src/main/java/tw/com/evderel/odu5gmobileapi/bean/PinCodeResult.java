/*
 * Holds SIM status, message and success, all strings, so success is text rather than a boolean.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class PinCodeResult {

    public String sim_status;
    public String message;
    public String success;


    public PinCodeResult(String sim_status,String message,String success){
        this.sim_status = sim_status;
        this.message = message;
        this.success = success;
    }
}
