/*
 * Holds one device's settings as plain String fields. Each field is public and has a getter and
 * setter, so values can be filled either by direct assignment or through the setters. Nothing here
 * parses, checks or converts a value, so numeric-looking timing and distance settings stay text
 * and callers must parse them. getLowbat is the only accessor that supplies a default, turning
 * null into an empty string; every other getter returns its field as stored, null included.
 */
package com.tortanix.responsebean;

/**
 * Every field is a String, so a value that is never set reads as null rather than as a number such
 * as 0.
 */
public class DeviceConfigBean {

    /**
     * macType : AT388
     * re : 86400
     * de : 259200
     * dr : no
     * upType : SMS,APP
     * upTime : 01,21,01,21
     * upAccTime : 0
     * upDistance : 0
     * upAccDistance : 0
     */

    public String macType;
    public String re;
    public String de;
    public String dr;
    /**
     * The sample block above shows upType and upTime holding comma-separated lists in a single
     * string, for example four two-digit parts for upTime; callers split these themselves, since
     * this class keeps them whole.
     */
    public String upType;
    public String upTime;
    public String upAccTime;
    public String upDistance;
    public String upAccDistance;

    /**
     * The SIM identifiers are kept as text, so leading zeros and long digit runs survive
     * unchanged, which a numeric type would not guarantee.
     */
    public String simIMSI;//安全卡IMSI码
    public String simICCID;//安全卡ICCID码
    public String version;//版本号
    /**
     * The three emergency numbers are separate fields, not a list, so adding a fourth needs a new
     * field plus its getter and setter.
     */
    public String sosPhone1;//监护号码1
    public String sosPhone2;//监护号码2
    public String sosPhone3;//监护号码3
    public String lowbat;//小电池   Y 开启  N 关

    /**
     * Nothing here limits these switches to the two letters named on each line, so any other
     * string, or null, is stored and returned by its getter untouched.
     */
    public String vibAlarm;//震动报警开关 Y 开启 N 关
    public String powerAlarm;//断电报警开关 Y 开启 N 关
    public String sos;//SOS报警开关 Y 开启 N 关
    public String moviAlarm;//位移报警开关 Y 开启 N 关
    public String speedAlarm;//超速报警开关 Y 开启 N 关
    public String doorAlarm;//设防时开门报警开关 Y 开启 N 关
    public String blindAlarm;//GPS盲区报警开关 Y 开启 N 关
    public String accAlarm;//点火报警开关 Y 开启 N 关

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public String getMacType() {
        return macType;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public String getDr() {
        return dr;
    }

    public void setDr(String dr) {
        this.dr = dr;
    }

    public String getUpType() {
        return upType;
    }

    public void setUpType(String upType) {
        this.upType = upType;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getUpAccTime() {
        return upAccTime;
    }

    public void setUpAccTime(String upAccTime) {
        this.upAccTime = upAccTime;
    }

    public String getUpDistance() {
        return upDistance;
    }

    public void setUpDistance(String upDistance) {
        this.upDistance = upDistance;
    }

    public String getUpAccDistance() {
        return upAccDistance;
    }

    public void setUpAccDistance(String upAccDistance) {
        this.upAccDistance = upAccDistance;
    }


    public String getSimIMSI() {
        return simIMSI;
    }

    public void setSimIMSI(String simIMSI) {
        this.simIMSI = simIMSI;
    }

    public String getSimICCID() {
        return simICCID;
    }

    public void setSimICCID(String simICCID) {
        this.simICCID = simICCID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSosPhone1() {
        return sosPhone1;
    }

    public void setSosPhone1(String sosPhone1) {
        this.sosPhone1 = sosPhone1;
    }

    public String getSosPhone2() {
        return sosPhone2;
    }

    public void setSosPhone2(String sosPhone2) {
        this.sosPhone2 = sosPhone2;
    }

    public String getSosPhone3() {
        return sosPhone3;
    }

    public void setSosPhone3(String sosPhone3) {
        this.sosPhone3 = sosPhone3;
    }

    public String getVibAlarm() {
        return vibAlarm;
    }

    public void setVibAlarm(String vibAlarm) {
        this.vibAlarm = vibAlarm;
    }

    public String getPowerAlarm() {
        return powerAlarm;
    }

    public void setPowerAlarm(String powerAlarm) {
        this.powerAlarm = powerAlarm;
    }

    public String getSos() {
        return sos;
    }

    public void setSos(String sos) {
        this.sos = sos;
    }

    public String getMoviAlarm() {
        return moviAlarm;
    }

    public void setMoviAlarm(String moviAlarm) {
        this.moviAlarm = moviAlarm;
    }

    public String getSpeedAlarm() {
        return speedAlarm;
    }

    public void setSpeedAlarm(String speedAlarm) {
        this.speedAlarm = speedAlarm;
    }

    public String getDoorAlarm() {
        return doorAlarm;
    }

    public void setDoorAlarm(String doorAlarm) {
        this.doorAlarm = doorAlarm;
    }

    public String getBlindAlarm() {
        return blindAlarm;
    }

    public void setBlindAlarm(String blindAlarm) {
        this.blindAlarm = blindAlarm;
    }

    public String getAccAlarm() {
        return accAlarm;
    }

    public void setAccAlarm(String accAlarm) {
        this.accAlarm = accAlarm;
    }

    /**
     * Returns an empty string when lowbat was never set or was set to null, so callers can call
     * equals or length on the result without a null check; a stored empty string also comes back
     * empty.
     */
    public String getLowbat() {
        return lowbat==null?"":lowbat;
    }

    public void setLowbat(String lowbat) {
        this.lowbat = lowbat;
    }
}
