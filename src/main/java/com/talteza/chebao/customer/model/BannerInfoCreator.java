/*
 * Rebuilds BannerInfo objects for BannerInfo.CREATOR. createFromParcel and newArray forward to
 * typed helpers: one calls the Parcel constructor, the other allocates an array of nulls.
 */
package com.talteza.chebao.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BannerInfoCreator implements Parcelable.Creator {

    public BannerInfo readBannerInfo(Parcel src) {
        return new BannerInfo(src);
    }

    public BannerInfo[] createBannerInfoArray(int size) {
        return new BannerInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readBannerInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createBannerInfoArray(size);
    }

}
