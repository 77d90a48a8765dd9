/*
 * Describes a configured sender identity whose toString yields an address header value.
 */
package kr.co.solvemex.mobile.models;

public class SenderConfig {
    public long no;
    public String name;
    public String email;
    public boolean isDefault;

    public SenderConfig(long no, String name, String email, boolean isDefault) {
        this.no = no;
        this.name = name;
        this.email = email;
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        if(name.length() > 0)
            return String.format("\"%s\" <%s>", name, email);
        else
            return String.format("<%s>", email);
    }
}
