/*
 * Mutable holder for a latitude and longitude pair, both starting at -1.0, with no range checks.
 */
package com.welvolio.pluginweatherlib.location;

public class SimpleLocation{
    public double latitude = -1.0;
    public double longitude = -1.0;
}
