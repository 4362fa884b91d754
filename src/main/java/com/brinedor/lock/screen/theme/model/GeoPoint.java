/*
 * Holds a latitude and longitude pair with a location type that starts as NONE; only the
 * coordinates have setters here.
 */
package com.brinedor.lock.screen.theme.model;

import com.brinedor.lock.screen.locker.custom.enumtype.LocationType;

public class GeoPoint
{

    private double latitude; // 纬度
    private double longitude; // 经度
    private LocationType locationType = LocationType.NONE; // 位置类型


	public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }


	public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

}
