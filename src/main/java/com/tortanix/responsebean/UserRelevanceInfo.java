/*
 * Holds a user id, macId and macName together with four further string fields, each public and
 * with accessors. Only getMacName supplies a default, mapping null to an empty string. Ids stay
 * Strings here, unlike the int userId in Login_Bean.
 */
package com.tortanix.responsebean;

public class UserRelevanceInfo {

    /**
     * macName : null
     * s4 : 0
     * s1 : 0
     * s2 : 0
     * s3 : 0
     */

    public String macName;
    public String userId;
    public String s4;
    public String s1;
    public String s2;
    public String macId;
    public String s3;
    public String id;

    /**
     * The sample above shows macName as null; this getter turns that into "" so it can be shown or
     * compared without a null check.
     */
    public String getMacName() {
        return macName==null?"":macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getS4() {
        return s4;
    }

    public void setS4(String s4) {
        this.s4 = s4;
    }

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
