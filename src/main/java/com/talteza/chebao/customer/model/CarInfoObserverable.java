/*
 * Single shared holder for the current CarInfo list that notifies registered DataSetObservers when
 * the list changes. addCarInfo replaces the list with one entry and removeCarInfo drops a matching
 * entry. Both update the list before calling notifyChanged, so observers that read getmCarInfoList
 * see the new state.
 */
package com.talteza.chebao.customer.model;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public class CarInfoObserverable extends DataSetObservable {


    private static CarInfoObserverable instance = null;
    private List<CarInfo> mCarInfoList = new ArrayList<CarInfo>();

    private CarInfoObserverable() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CarInfoObserverable getInstance() {
        if (instance == null) {
            instance = new CarInfoObserverable();
        }
        return instance;
    }

    /**
     * 替换为该车辆信息并通知观察者
     *
     * @param carInfo
     */
    public void addCarInfo(CarInfo carInfo) {
        // The list is cleared first, so it holds at most one CarInfo after this call. A null
        // argument is added as-is.
        if (mCarInfoList != null) {
            mCarInfoList.clear();
            mCarInfoList.add(carInfo);
            this.notifyChanged();
        }

    }

    /**
     * Returns the live list, so changes made through it do not trigger notifyChanged.
     */
    public List<CarInfo> getmCarInfoList() {
        return mCarInfoList;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        // Null observers are ignored here instead of reaching DataSetObservable, which throws on
        // null.
        if (observer != null) {
            super.registerObserver(observer);
        }
    }

    /**
     * 移除车辆信息并通知观察者
     *
     * @param carInfo
     */
    public void removeCarInfo(CarInfo carInfo) {
        // contains and remove use CarInfo.equals. When nothing matches, observers are not
        // notified.
        if (mCarInfoList != null && mCarInfoList.contains(carInfo)) {
            mCarInfoList.remove(carInfo);
            this.notifyChanged();
        }

    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterObserver(observer);
        }
    }

}
