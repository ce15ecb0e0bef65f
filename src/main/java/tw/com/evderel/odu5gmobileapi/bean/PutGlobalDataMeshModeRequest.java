/*
 * Holds one integer mesh_mode value as a request body object.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class PutGlobalDataMeshModeRequest {
    public int mesh_mode;

    public PutGlobalDataMeshModeRequest(int mesh_mode) {
        this.mesh_mode = mesh_mode;
    }
}
