/*
 * Holds one route or destination task record as public String fields with plain getters and
 * setters, none of which parse, default or check their values. Unlike the response holders, it
 * does not extend ResponseBean, so it carries no return or status code of its own. Several fields
 * pack structured data into one string, and callers must build or split them themselves.
 */
package com.tortanix.responsebean;

public class SendPoiTask_Bean {
    /**
     * addDetail is text, so any numeric use must parse it and handle null or non-numeric values.
     */
    public String addDetail;//公里数
    public String addName;//路线名称
    public String askTime;//任务生成时间
    public String askUserId;
    public String cityId;
    public String clientIp;
    /**
     * Compare these one-letter codes with equals, with the literal first, for example
     * "R".equals(getClientType()), so a null field gives false instead of throwing.
     */
    public String clientType;//R:远程下发(后operatorType值改为R) E:Enterprise V:VIP
    /**
     * content packs five values into one string separated by pipes. String.split takes a regular
     * expression, so splitting needs "\\|", because a bare "|" splits between every character.
     * split also drops trailing empty strings, so "a|b|c||" yields three elements, not five.
     */
    public String content;//目的地名称|目的地x坐标|目的地y坐标|剩余距离|剩余时间
    /**
     * This class never builds or checks demo against its formula, so a value given to setDemo is
     * kept exactly as passed.
     */
    public String demo;//请求ID=taskId+1(taskType)+5(业务ID)+随机数
    public String districtId;
    public String id;
    public String macId;//設備 MACId
    public String macType;
    public String poiFrom;//路线来源
    /**
     * As with demo, nothing here derives poiId from taskId, so keeping the two consistent is left
     * to whoever sets them.
     */
    public String poiId;//公式 任务ID+1(taskId)+5(业务ID)
    public String receiClientType;//客户端类型：W：WINDOWS A:ANDROID I:IOS
    public String receiId;//接收者对象ID
    public String receiNum;//接收号码
    public String receiNumType;//号码类型 3 手机号
    public String receiveTarget;
    public String sendTime;
    public String taskId;//业务ID
    public String taskResult;//下发结果
    public String taskStatus;//下发状态
    /**
     * The flag is text, so checks must use equals on "0" or "1", not == or a numeric comparison.
     */
    public String userBakFlag;//数据保存标识 0 否1 是
    public String vid;//組織ＩＤ
    public String x;//起始位置X:经度
    /**
     * xyFlag is only stored next to the coordinate fields; no accessor reads it, so any conversion
     * between coordinate types happens outside this class.
     */
    public String xyFlag;//坐标类型
    public String y;//目的地Y：纬度

    public String getAddDetail() {
        return addDetail;
    }

    public void setAddDetail(String addDetail) {
        this.addDetail = addDetail;
    }

    public String getAddName() {
        return addName;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }

    public String getAskTime() {
        return askTime;
    }

    public void setAskTime(String askTime) {
        this.askTime = askTime;
    }

    public String getAskUserId() {
        return askUserId;
    }

    public void setAskUserId(String askUserId) {
        this.askUserId = askUserId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getMacType() {
        return macType;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public String getPoiFrom() {
        return poiFrom;
    }

    public void setPoiFrom(String poiFrom) {
        this.poiFrom = poiFrom;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getReceiClientType() {
        return receiClientType;
    }

    public void setReceiClientType(String receiClientType) {
        this.receiClientType = receiClientType;
    }

    public String getReceiId() {
        return receiId;
    }

    public void setReceiId(String receiId) {
        this.receiId = receiId;
    }

    public String getReceiNum() {
        return receiNum;
    }

    public void setReceiNum(String receiNum) {
        this.receiNum = receiNum;
    }

    public String getReceiNumType() {
        return receiNumType;
    }

    public void setReceiNumType(String receiNumType) {
        this.receiNumType = receiNumType;
    }

    public String getReceiveTarget() {
        return receiveTarget;
    }

    public void setReceiveTarget(String receiveTarget) {
        this.receiveTarget = receiveTarget;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(String taskResult) {
        this.taskResult = taskResult;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getUserBakFlag() {
        return userBakFlag;
    }

    public void setUserBakFlag(String userBakFlag) {
        this.userBakFlag = userBakFlag;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getXyFlag() {
        return xyFlag;
    }

    public void setXyFlag(String xyFlag) {
        this.xyFlag = xyFlag;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
