/*
 * Describes one car as plain properties and moves it between components through a Parcel:
 * writeToParcel flattens the seventeen fields one after another, and CREATOR rebuilds a copy by
 * calling the Parcel constructor, which reads them back by position. A car built with the
 * no-argument constructor has 0 in every number and null in every string.
 */
package com.talteza.chebao.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the owner's cars, or a model picked for the session: Parcelable for extras, a bean for the JSON replies.
 */
public class CarInfo implements Parcelable {
    /**
     * id is a primitive long, so a car whose id was never set reads as 0 rather than null.
     */
    private long id;
    private long modelId;
    private String modelName;
    private long brandId;
    private String logo;
    private String logoUrl;
    private String style;
    private String volume;
    private String year;
    private String code;
    private String vin;
    private String vinAssetUrl;
    /**
     * kilo is the only int field; it is written with writeInt and read with readInt, and swapping
     * either for a long call would shift every later field.
     */
    private int kilo;
    private long buyAt;
    private long lastCheckReportId;
    private String lastCheckReportName;
    private long lastCheckReportDate;

    /**
     * Leaves every field at its default, for code that fills a car through the setters.
     */
    public CarInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CarInfo(Parcel in) {
        // Each read must match the type and position of its write; reading modelName before
        // modelId, for example, would misread both and every field after them.
        id = in.readLong();
        modelId = in.readLong();
        modelName = in.readString();
        brandId = in.readLong();
        logo = in.readString();
        logoUrl = in.readString();
        style = in.readString();
        volume = in.readString();
        year = in.readString();
        code = in.readString();
        vin = in.readString();
        vinAssetUrl = in.readString();
        kilo = in.readInt();
        buyAt = in.readLong();
        lastCheckReportId = in.readLong();
        lastCheckReportName = in.readString();
        lastCheckReportDate = in.readLong();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVinAssetUrl() {
        return vinAssetUrl;
    }

    public void setVinAssetUrl(String vinAssetUrl) {
        this.vinAssetUrl = vinAssetUrl;
    }

    public int getKilo() {
        return kilo;
    }

    public void setKilo(int kilo) {
        this.kilo = kilo;
    }

    public long getBuyAt() {
        return buyAt;
    }

    public void setBuyAt(long buyAt) {
        this.buyAt = buyAt;
    }

    public long getLastCheckReportId() {
        return lastCheckReportId;
    }

    public void setLastCheckReportId(long lastCheckReportId) {
        this.lastCheckReportId = lastCheckReportId;
    }

    public String getLastCheckReportName() {
        return lastCheckReportName;
    }

    public void setLastCheckReportName(String lastCheckReportName) {
        this.lastCheckReportName = lastCheckReportName;
    }

    public long getLastCheckReportDate() {
        return lastCheckReportDate;
    }

    public void setLastCheckReportDate(long lastCheckReportDate) {
        this.lastCheckReportDate = lastCheckReportDate;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class must be written here and read in the Parcel constructor at
        // the same position, or unparcelled copies come back with shifted values.
        dest.writeLong(id);
        dest.writeLong(modelId);
        dest.writeString(modelName);
        dest.writeLong(brandId);
        dest.writeString(logo);
        dest.writeString(logoUrl);
        dest.writeString(style);
        dest.writeString(volume);
        dest.writeString(year);
        dest.writeString(code);
        // writeString accepts null, so a car without a VIN still parcels and reads back with null.
        dest.writeString(vin);
        dest.writeString(vinAssetUrl);
        dest.writeInt(kilo);
        dest.writeLong(buyAt);
        dest.writeLong(lastCheckReportId);
        dest.writeString(lastCheckReportName);
        dest.writeLong(lastCheckReportDate);
    }

    /**
     * CREATOR is the static field Android looks up by name to unparcel; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill, e.g. when
            // reading a CarInfo array.
            return new CarInfo[size];
        }
    };
}
