/*
 * Pairs a string name with an int value, both public and set by the constructor.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class NameValuePair {

    public String name;
    public int value;


    public NameValuePair(String name,int value){
        this.name=name;
        this.value = value;
    }

}
