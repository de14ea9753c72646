/*
 * Unparcels GoodsInfo for GoodsInfo.CREATOR by reading fields straight into the full constructor.
 * Java evaluates arguments left to right, which makes the read order match writeToParcel.
 */
package com.talteza.chebao.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodsInfoCreator implements Parcelable.Creator {

    public GoodsInfo readGoodsInfo(Parcel src) {
		return new GoodsInfo(src.readLong(), src.readString(), src.readString(), src.readString(), src.readInt(), src.readDouble(), src.readDouble());
    }

    public GoodsInfo[] createGoodsInfoArray(int size) {
        return new GoodsInfo[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return readGoodsInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createGoodsInfoArray(size);
	}
}
