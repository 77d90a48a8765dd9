package kr.co.solvemex.mobile.models;

import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

public class MailAddress implements Comparable {
    public String name;
    public String mail;
    public boolean isDefault;

    public MailAddress(String mail, String name, boolean isDefault)
    {
        this.mail = mail;
        this.name = name;
        this.isDefault = isDefault;
    }

    // Parses the format written by dump(): 'Y' or 'N' followed by "name" <mail>
    public static MailAddress parse(String mailAddress)
    {
        // An empty string throws here, and text with no address after the flag yields no tokens,
        // so the [0] lookup throws.
        boolean isDefaultMail = (mailAddress.charAt(0) == 'Y');

        Rfc822Token[] addressTokens = Rfc822Tokenizer.tokenize(mailAddress.substring(1));

        return new MailAddress(addressTokens[0].getAddress(), addressTokens[0].getName(), isDefaultMail);
    }

    @Override
    public int compareTo(Object o) {
        MailAddress target = (MailAddress)o;

        if (this.isDefault && target.isDefault)
            return 0;
        else if (this.isDefault)
            return -1;
        else if (target.isDefault)
            return 1;
        else
            return 0;
    }

    public String dump() {
        return String.format("%s\"%s\" <%s>", isDefault ? "Y" : "N", name, mail);
    }

    public String toString()
    {
        if (name.length() > 0)
            return String.format("\"%s\" <%s>", name, mail);
        else
            return String.format("<%s>", mail);
    }
}
