// Stand-in for app.storage.data.UserDataWriter, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage.data;

public class UserDataWriter {
    public UserDataWriter(java.lang.Object a0) { }
    public UserDataWriter() { }
}
