/*
 * Holds one banner entry (id, asset URL, display position, operation type, operation code and area
 * id) and carries it across Android Parcels. writeToParcel writes the six fields in a fixed order,
 * and the Parcel constructor reads them back in the same order. BannerInfoCreator, exposed as
 * CREATOR, is what calls that constructor.
 */
package com.talteza.chebao.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerInfo implements Parcelable {
    /** banner对应的ID **/
    private int id;
    /** 地址URL **/
    private String assetUrl;
    /** 排列顺序 **/
    private int position;
    /** 该控件对应的操作类型 **/
    private String opType;
    /** 操作码 **/
    private String opCode;
    /** 该控件对应的区域id **/
    private int areaId;

    public BannerInfo() {

    }

    public BannerInfo (int id, String assetUrl, int position, String opType, String opCode, int areaId) {
        this.id = id;
        this.assetUrl = assetUrl;
        this.position = position;
        this.opType = opType;
        this.opCode = opCode;
        this.areaId = areaId;
    }

    /**
     * Reads int, String, int, String, String, int. This sequence must match writeToParcel exactly,
     * because a Parcel carries no field names. If one read is shifted, every later field is loaded
     * from the wrong bytes.
     */
    public BannerInfo(Parcel in) {
        this.id = in.readInt();
        this.assetUrl = in.readString();
        this.position = in.readInt();
        this.opType = in.readString();
        this.opCode = in.readString();
        this.areaId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public int getId() {
        return id;
    }

    public String getOpCode() {
        return opCode;
    }

    public String getOpType() {
        return opType;
    }

    public int getPosition() {
        return position;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Android looks up this static field by name when it unparcels a BannerInfo, and it builds
     * each object through the Parcel constructor.
     */
    public static Parcelable.Creator<BannerInfo> CREATOR
            = new BannerInfoCreator();

    /**
     * flags is not used. This write order is the contract that the Parcel constructor reads back,
     * so any added field must go in the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.assetUrl);
        dest.writeInt(this.position);
        dest.writeString(this.opType);
        dest.writeString(this.opCode);
        dest.writeInt(this.areaId);
    }

}
