/*
 * Plain record of a vehicle inspection report. It ties one plate number, car model and owner to
 * the order and work sheet the report came from. It also records who checked the car, when, the
 * mileage, a status and a summary. Each field is read and written only through its own getter and
 * setter, with no validation.
 */
package com.talteza.chebao.customer.model;

public class CheckReport {

    /**
     * 维修厂id
     */
    private long areaId;
    /**
     * 车牌号
     */
    private String carCode;
    /**
     * 检查时间
     */
    private String checkAt;
    /**
     * 唯一标识
     */
    private long id;
    /**
     * 公里数
     */
    private String km;
    /**
     * 车型id
     */
    private long modelId;
    /**
     * 车型名称
     */
    private String modelName;
    /**
     * 名称
     */
    private String name;
    /**
     * 检查人
     */
    private String operator;
    /**
     * 订单id
     */
    private long orderId;
    /**
     * 车主id
     */
    private long ownerId;
    /**
     * 车主名称
     */
    private String ownerName;
    /**
     * 车的状态
     */
    private String rank;
    /**
     * 总结
     */
    private String summary;
    /**
     * 作业单id
     */
    private long workId;

    /**
     * areaId is a long here, while BannerInfo keeps its areaId as an int, so values passed between
     * the two need a cast.
     */
    public long getAreaId() {
        return areaId;
    }

    public String getCarCode() {
        return carCode;
    }

    /**
     * The check time is kept as the String it was set with; nothing here parses or validates it.
     */
    public String getCheckAt() {
        return checkAt;
    }

    /**
     * Unset long ids such as id, orderId and workId read as 0, which cannot be told apart from a
     * real id of 0.
     */
    public long getId() {
        return id;
    }

    /**
     * Mileage is a String, so any arithmetic or comparison requires the caller to parse it first.
     */
    public String getKm() {
        return km;
    }

    public long getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * rank is a free-form String; this class defines no set of allowed values.
     */
    public String getRank() {
        return rank;
    }

    public String getSummary() {
        return summary;
    }

    public long getWorkId() {
        return workId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public void setCheckAt(String checkAt) {
        this.checkAt = checkAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

}
