package com.brinedor.lock.screen.utils;

public class ObjectUtils {

	/**
	 * Compares two objects for equality.
	 */
	public static boolean isEquals(Object a, Object b) {
		
		// Handles nulls. Two nulls are equal, and exactly one null is unequal.
		return (a == b) || (a == null? b == null : a.equals(b)); 
	}
	
	/**
	 * Transform a long array to Long[]
	 */
	public static Long[] transformLongArray(long[] values){
		Long[] ret = new Long[values.length];
		for (int i = 0; i<values.length; i++){
			ret[i] = values[i];
		}
		return ret;
	
	}
	
	/**
	 * Transform a Long[] to long[]
	 */
	public static long[] transformLongArray(Long[] values){
		long[] ret = new long[values.length];
		for (int i = 0; i<values.length; i++){
			// A null element throws NullPointerException when unboxed. The same applies to the
			// Integer[] overload.
			ret[i] = values[i];
		}
		return ret;
	
	}
	
	/**
	 * Transform an int array to Integer[]
	 */
	public static Integer[] transformIntArray(int[] values){
		Integer[] ret = new Integer[values.length];
		for (int i = 0; i<values.length; i++){
			ret[i] = values[i];
		}
		return ret;
	
	}
	
	/**
	 * Transform an Integer[] to int[]
	 */
	public static int[] transformIntArray(Integer[] values){
		int[] ret = new int[values.length];
		for (int i = 0; i<values.length; i++){
			ret[i] = values[i];
		}
		return ret;
	
	}
	

	 /**
	  * Nulls sort before any value. A non-null x must implement Comparable<V>, otherwise
	  * ClassCastException is thrown.
	  */
	 public static <V> int compare(V x, V y) {
	        if (x == null) {
	            return y == null ? 0 : -1;
	        }
	        if ( y == null) {
	            return 1;
	        }
	        else {
	            Comparable<V> cmp = (Comparable<V>)x;
	            return cmp.compareTo(y);
	        }

	    }
	 
}
