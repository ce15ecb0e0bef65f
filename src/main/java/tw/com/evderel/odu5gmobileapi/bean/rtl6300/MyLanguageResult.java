/*
 * Maps a language reply in which Gson reads the SYSLANG and MODE keys as ints and TAG as a string.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

import com.google.gson.annotations.SerializedName;

public class MyLanguageResult {

    @SerializedName("SYSLANG")
    public int syslang;
    @SerializedName("TAG")
    public String tag;
    @SerializedName("MODE")
    public int mode;

    public MyLanguageResult(int syslang, String tag, int mode) {
        this.syslang = syslang;
        this.tag = tag;
        this.mode = mode;
    }
}
