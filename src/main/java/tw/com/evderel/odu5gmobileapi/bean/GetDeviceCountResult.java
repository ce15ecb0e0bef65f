/*
 * Extends BasicResult with three int counters for mesh devices, clients and parental control
 * entries; being primitives, they read as 0 rather than null when unset.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class GetDeviceCountResult extends BasicResult{

    public int mesh_dev_count;
    public int client_dev_count;
    public int parental_control_count;


    public GetDeviceCountResult(String status,int mesh_dev_count, int client_dev_count,int parental_control_count) {
        super(status);
        this.mesh_dev_count=mesh_dev_count;
        this.client_dev_count=client_dev_count;
        this.parental_control_count=parental_control_count;
    }

}
