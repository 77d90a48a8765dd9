/*
 * Plain holder of mail settings: whether sent mail is saved, a managed flag, a mail size value and
 * the list of sender configurations, all assigned by the constructor.
 */
package kr.co.solvemex.mobile.models;

import java.util.List;

public class MailConfig {
    public boolean saveSendMail;
    public boolean managed;
    public long mailSize;

    public List<SenderConfig> senderList;

    public MailConfig(boolean saveSendMail, boolean managed, long mailSize, List<SenderConfig> senderList)
    {
        this.saveSendMail = saveSendMail;
        this.managed = managed;
        this.mailSize = mailSize;
        this.senderList = senderList;
    }
}
