/*
 * Carries one delivery address (contact name and phone, province, city and county names with their
 * ids, street address, and default or last flags) between Android components by implementing
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, with booleans sent as single bytes. Getters for the four address-text fields replace null
 * with an empty string, but name and phone are returned as stored.
 */
package com.talteza.chebao.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiverInfo implements Parcelable {

	/**
	 * Android uses this to rebuild instances from a Parcel through the Parcel constructor, and
	 * newArray to allocate typed arrays of the given size.
	 */
	public static Parcelable.Creator<ReceiverInfo> CREATOR = new Parcelable.Creator<ReceiverInfo>() {

		@Override
		public ReceiverInfo createFromParcel(Parcel source) {
			return new ReceiverInfo(source);
		}

		@Override
		public ReceiverInfo[] newArray(int size) {
			return new ReceiverInfo[size];
		}
	};

	private String address;
	private String city;
	private long cityId;
	private String county;
	private long countyId;
	private long id;
	private boolean isDefault;
	private boolean isLast;
	private String name;
	private long ownerId;
	private String phone;
	private String province;
	private long provinceId;

	public ReceiverInfo() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a field added or moved on only
	 * one side shifts every later read onto the wrong value.
	 */
	public ReceiverInfo(Parcel source) {
		this.id = source.readLong();
		this.ownerId = source.readLong();
		this.name = source.readString();
		this.phone = source.readString();
		this.province = source.readString();
		this.city = source.readString();
		this.county = source.readString();
		this.provinceId = source.readLong();
		this.cityId = source.readLong();
		this.countyId = source.readLong();
		this.address = source.readString();
		// Each flag arrives as one byte; any nonzero byte counts as true, matching the 1 or 0
		// written at the end of writeToParcel.
		this.isDefault = source.readByte() != 0;
		this.isLast = source.readByte() != 0;
	}

	/**
	 * Capitalised names fall outside JavaBeans getter naming, so property-based tools do not see
	 * isDefault or isLast through these methods.
	 */
	public boolean GetIsDefault() {
		return isDefault;
	}

	public boolean GetIsLast() {
		return isLast;
	}

	@Override
	public int describeContents() {
		// Zero means the flattened form contains no file descriptors.
		return 0;
	}

	public String getAddress() {
		// A null address comes back as ""; getName and getPhone have no such fallback and can
		// return null.
		return address==null?"":address;
	}

	public String getCity() {
		return city==null?"":city;
	}

	public long getCityId() {
		return cityId;
	}

	public String getCounty() {
		return county==null?"":county;
	}

	public long getCountyId() {
		return countyId;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province==null?"":province;
	}

	public long getProvinceId() {
		return provinceId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCountyId(long countyId) {
		this.countyId = countyId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceId(long provinceId) {
		this.provinceId = provinceId;
	}

	@Override
	/**
	 * 写到包裹
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Order matters: id, ownerId, the five strings, the three region ids, address, then the
		// two flag bytes, as the Parcel constructor expects.
		dest.writeLong(this.id);
		dest.writeLong(this.ownerId);
		dest.writeString(this.name);
		dest.writeString(this.phone);
		dest.writeString(this.province);
		dest.writeString(this.city);
		dest.writeString(this.county);
		dest.writeLong(this.provinceId);
		dest.writeLong(this.cityId);
		dest.writeLong(this.countyId);
		dest.writeString(this.address);
		dest.writeByte(this.isDefault ? (byte) 1 : 0);
		dest.writeByte(this.isLast ? (byte) 1 : (byte) 0);
	}
}
