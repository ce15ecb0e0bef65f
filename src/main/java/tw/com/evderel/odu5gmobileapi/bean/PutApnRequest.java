package tw.com.evderel.odu5gmobileapi.bean;

public class PutApnRequest {

    public String APN_Name;
    public String UserName;
    public String Password;
    public String AuthType;


    /**
     * 構造
     *
     * @param APN_Name          APN名稱
     * @param UserName          APN使用者名稱
     * @param Password          APN密碼
     * @param AuthType          APN驗證方式
     */
    public PutApnRequest(String APN_Name,
            String UserName,
            String Password ,
            String AuthType){

        this.APN_Name = APN_Name;
        this.UserName = UserName;
        this.Password = Password;
        this.AuthType = AuthType;

    }
}
