// Stand-in for M.a_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package M;

public class a_2 {
    public Object a;
    public a_2(okhttp3.OkHttpClient a0) { }
    public a_2() { }
}
