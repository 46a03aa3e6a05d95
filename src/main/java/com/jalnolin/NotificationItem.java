/*
 * A plain mutable holder for one notice's six text fields, with nothing validated or converted.
 * Only the date and the message can be read back from it.
 */
package com.jalnolin;

/** One stored notice (a MNOTIFY row). */
public class NotificationItem {
    private String seqNum;
    private String detailSerial;
    private String userId;
    /**
     * Kept as raw text; NotificationAdapter formats it for display through DateFormatter.
     */
    private String date;
    private String message;
    private String deleteFlag;

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public void setDetailSerial(String detailSerial) {
        this.detailSerial = detailSerial;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
}
