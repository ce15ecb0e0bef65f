/*
 * Result bean for an APN query: status, APN name, user name and password strings, plus a nested
 * AuthType. AuthType pairs the current type with a list of options and keeps the given list
 * itself, so later changes to that list show through.
 */
package tw.com.evderel.odu5gmobileapi.bean;

import java.util.List;

public class GetApnResult {

    public String status;
    public String APN_Name;
    public String UserName;
    public String Password;
    public AuthType AuthType;


    public GetApnResult(String status,String apnName,String userName,String password,AuthType authType){
            this.status= status;
            this.APN_Name=apnName;
            this.UserName=userName;
            this.Password = password;
            this.AuthType=authType;
    }



    public static class AuthType {

        public String current_type;

        public List<String> type_options;

        public AuthType (String currentType, List<String> typeOptions){

                this.current_type = currentType;
                this.type_options = typeOptions;

        }

    }
}
