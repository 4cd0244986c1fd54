/*
 * Holds one tracking record as filled by a parser and read by DispTrackingData: a found flag plus
 * nine strings. The strings start empty and the flag starts false, so any field never set reads as
 * empty text, not null.
 */
package com.elvanix.shreeanjanicourier;

public class DataModelTracking {

    private boolean IsRecordFound = false;
    /**
     * DispTrackingData reads this as twelve "|"-separated fields in this order: AWB number, from
     * center, to center, booking date, from consignee, to consignee, three address lines, city,
     * pincode and phone. An empty value skips that whole block.
     */
    private String DocBookingData = "";
    private String DocStatus = "";
    /**
     * DispTrackingData splits this on "~" into history entries. It then splits each entry on "|"
     * and needs at least four parts: part 1 becomes the branch line, and parts 0, 2 and 3 are
     * joined with " -> ".
     */
    private String docTrackingData = "";
    private String LastCenter = "";
    private String CenterPhone = "";
    private String Contact = "";
    private String ContactNo = "";
    private String Manager = "";
    private String ManagerNo = "";

    public boolean isRecordFound() {
        return IsRecordFound;
    }

    public void setRecordFound(boolean recordFound) {
        IsRecordFound = recordFound;
    }

    public String getDocBookingData() {
        return DocBookingData;
    }

    public void setDocBookingData(String docBookingData) {
        DocBookingData = docBookingData;
    }

    public String getDocStatus() {
        return DocStatus;
    }

    public void setDocStatus(String docStatus) {
        DocStatus = docStatus;
    }

    public String getDocTrackingData() {
        return docTrackingData;
    }

    public void setDocTrackingData(String docTrackingData) {
        this.docTrackingData = docTrackingData;
    }

    public String getLastCenter() {
        return LastCenter;
    }

    public void setLastCenter(String lastCenter) {
        LastCenter = lastCenter;
    }

    public String getCenterPhone() {
        return CenterPhone;
    }

    public void setCenterPhone(String centerPhone) {
        CenterPhone = centerPhone;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getManager() {
        return Manager;
    }

    public void setManager(String manager) {
        Manager = manager;
    }

    public String getManagerNo() {
        return ManagerNo;
    }

    public void setManagerNo(String managerNo) {
        ManagerNo = managerNo;
    }
}
