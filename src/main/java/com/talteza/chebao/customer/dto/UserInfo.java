/*
 * Holds the signed-in user's profile as plain String properties plus the owned cars, each with a
 * getter and setter that read and write the field directly. Nothing is validated, converted or
 * derived here, so every property is null until a setter fills it, and callers parse any numeric
 * strings themselves.
 */
package com.talteza.chebao.customer.dto;

import com.talteza.chebao.customer.model.CarInfo;

import java.util.List;

/**
 * The signed-in user as the login reply maps it; ids and the birthday (ms) come as numeric strings.
 */
public class UserInfo {
    /**
     * The id is kept as text, so callers compare and send it as a String, not as a number.
     */
    private String id;
    /**
     * imId and imCode are stored and returned exactly as given; this class ties no format to them.
     */
    private String imId;
    private String imCode;
    private String name;
    private String nickname;
    private String ownerId;
    private String ownerName;
    /**
     * The token is an ordinary property here: this class neither hides nor clears it.
     */
    private String token;
    private String sex;
    private String address;
    private String phone;
    private String zipCode;
    private String mail;
    private String resUrl;
    /**
     * The province, city and county ids and names are six independent fields; setting one id
     * changes neither its name nor the other levels, so a caller changing the area should set the
     * matching pairs together.
     */
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;
    private String provinceId;
    private String provinceName;
    /**
     * Kept as text, so a caller needing a date must parse it and must allow for null.
     */
    private String birthday;
    /**
     * cars stays null until set, so callers should check it before iterating.
     */
    private List<CarInfo> cars;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImCode() {
        return imCode;
    }

    public void setImCode(String imCode) {
        this.imCode = imCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<CarInfo> getCars() {
        return cars;
    }

    /**
     * Keeps the given reference rather than copying it; later changes to the caller's list show
     * through getCars.
     */
    public void setCars(List<CarInfo> cars) {
        this.cars = cars;
    }
}
