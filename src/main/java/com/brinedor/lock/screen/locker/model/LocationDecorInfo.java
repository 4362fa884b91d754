/*
 * Location decoration model, adding only the integer locationType to DecorInfo.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * The place the phone is at.
 */
public class LocationDecorInfo extends DecorInfo {

    public int locationType;
}
