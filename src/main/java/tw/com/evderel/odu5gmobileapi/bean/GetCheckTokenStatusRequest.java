/*
 * Request bean with a single status string, set by its constructor.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class GetCheckTokenStatusRequest {

    public String status;


    public GetCheckTokenStatusRequest(String status){
        this.status = status;
    }


}
