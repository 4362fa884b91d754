/*
 * Builds fixed palettes of ten opaque colors, each returned as a fresh int array indexed 0 to 9,
 * and can pick one of six themes at random. getRandomThemeColors draws a theme number and passes
 * it to getThemeColorsForNumber, which calls the matching palette builder. Every call allocates a
 * new array, so a caller can change its copy without affecting later calls. getDefaultThemeId
 * offers a one-element id array holding theme 1.
 */
package com.brinedor.lock.screen.utils;

import android.graphics.Color;

import java.util.Random;

public class LockNumberThemeUtils {

	public static int[] getDefaultThemeId(){
		int[] array = new int[1];
		array[0] = 1;
		return array;
	}

	public static int[] getNumberThemeColors1(){
		// Every entry uses alpha 255, so all ten colors are fully opaque; Color.argb packs the
		// four components into one int as 0xAARRGGBB.
		int[] numBersColor = new int[10];
		numBersColor[0] = Color.argb(255, 205, 219, 138);
		numBersColor[1] = Color.argb(255, 228, 159, 26);
		numBersColor[2] = Color.argb(255, 223, 115, 10);
		numBersColor[3] = Color.argb(255, 13, 108, 168);
		numBersColor[4] = Color.argb(255, 54, 176, 194);
		numBersColor[5] = Color.argb(255, 73, 132, 80);
		numBersColor[6] = Color.argb(255, 20, 157, 228);
		numBersColor[7] = Color.argb(255, 60, 157, 124);
		numBersColor[8] = Color.argb(255, 177, 153, 56);
		numBersColor[9] = Color.argb(255, 28, 115, 118);
		return numBersColor;
	}
	
	/**
	 * Like the other builders, it fills all ten slots, so no digit index is left at 0.
	 */
	public static int[] getNumberThemeColors2(){
		int[] numBersColor = new int[10];
		numBersColor[0] = Color.argb(255, 31, 132, 82);
		numBersColor[1] = Color.argb(255, 0, 101, 89);
		numBersColor[2] = Color.argb(255, 238, 173, 9);			
		numBersColor[3] = Color.argb(255, 179, 48, 92);			
		numBersColor[4] = Color.argb(255, 182, 43, 42);			
		numBersColor[5] = Color.argb(255, 202, 87, 34);			
		numBersColor[6] = Color.argb(255, 77, 33, 137);			
		numBersColor[7] = Color.argb(255, 87, 57, 143);		
		numBersColor[8] = Color.argb(255, 169, 68, 137);		
		numBersColor[9] = Color.argb(255, 8, 100, 88);
		return numBersColor;
	}

	public static int[] getNumberThemeColors3(){		
		int numBersColor[] = new int[10];
		numBersColor[0] = Color.argb(255, 231 ,192, 102);
		numBersColor[1] = Color.argb(255, 87,130,140);
		numBersColor[2] = Color.argb(255, 144,178, 61);			
		numBersColor[3] = Color.argb(255, 170 ,105, 87);			
		numBersColor[4] = Color.argb(255, 105,179,161);			
		numBersColor[5] = Color.argb(255, 218, 218, 230);			
		numBersColor[6] = Color.argb(255, 133 ,197,215);			
		numBersColor[7] = Color.argb(255, 130,154,154);		
		numBersColor[8] = Color.argb(255, 255,136,114);		
		numBersColor[9] = Color.argb(255, 116,132, 72);
		return numBersColor;
	}

	public static int[] getNumberThemeColors4(){
		// Holds the same ten values, in the same order, as getNumberThemeColors1, so themes 1 and
		// 4 give equal palettes.
		int[] numBersColor = new int[10];
		numBersColor[0] = Color.argb(255,205,219,138);
		numBersColor[1] = Color.argb(255,228,159,26);
		numBersColor[2] = Color.argb(255,223,115,10);
		numBersColor[3] = Color.argb(255,13,108,168);
		numBersColor[4] = Color.argb(255,54,176,194);
		numBersColor[5] = Color.argb(255,73,132,80);
		numBersColor[6] = Color.argb(255,20,157,228);
		numBersColor[7] = Color.argb(255,60,157,124);
		numBersColor[8] = Color.argb(255,177,153,56);
		numBersColor[9] = Color.argb(255,28,115,118);
		return numBersColor;
	}
	
	public static int[] getNumberThemeColors5(){
		int[] numBersColor = new int[10];
		numBersColor[0] = Color.argb(255, 0, 243, 194);
		numBersColor[1] = Color.argb(255, 0, 252, 255);
		numBersColor[2] = Color.argb(255, 3, 218, 250);			
		numBersColor[3] = Color.argb(255, 28, 250, 205);			
		numBersColor[4] = Color.argb(255, 31, 219, 253);			
		numBersColor[5] = Color.argb(255, 0, 238, 213);			
		numBersColor[6] = Color.argb(255, 16, 234, 254);			
		numBersColor[7] = Color.argb(255, 45, 223, 234);	
		numBersColor[8] = Color.argb(255, 19, 197, 255);		
		numBersColor[9] = Color.argb(255, 15, 225, 213);
		return numBersColor;
	}
	
	public static int[] getNumberThemeColors6(){
		int[] numBersColor = new int[10];
		numBersColor[0] = Color.argb(255,252,7,93);
		numBersColor[1] = Color.argb(255,250,51,36);
		numBersColor[2] = Color.argb(255,255,132,0);			
		numBersColor[3] = Color.argb(255,209,56,242);			
		numBersColor[4] = Color.argb(255,214,196,0);			
		numBersColor[5] = Color.argb(255,60,195,0);			
		numBersColor[6] = Color.argb(255,8,126,245);			
		numBersColor[7] = Color.argb(255,0,180,232);		
		numBersColor[8] = Color.argb(255,0,188,141);			
		numBersColor[9] = Color.argb(255,129,50,255);
		return numBersColor;
	}
	
	/**
	 * Maps a theme number to its palette builder; only 1 through 6 have colors.
	 */
	private static int[] getThemeColorsForNumber(int theme){
		int[] colors = null;
		switch (theme) {
			case 1:
				colors = getNumberThemeColors1();
				break;
			case 2:
				colors = getNumberThemeColors2();
				break;
			case 3:
				colors = getNumberThemeColors3();
				break;
			case 4:
				colors = getNumberThemeColors4();
				break;
			case 5:
				colors = getNumberThemeColors5();
				break;
			case 6:
				colors = getNumberThemeColors6();
				break;
			// Any other number gets a new array of nine zeros.
			default:
				colors = new int[9];
				break;
		}
		return colors;
	}
	
	public static int[] getRandomThemeColors(){
		// nextInt(6) yields 0 to 5, so adding 1 gives 1 to 6: a draw of 0 becomes theme 1 and a
		// draw of 5 becomes theme 6, and the default branch is never reached from here.
		int random = new Random().nextInt(6)+1;
		return getThemeColorsForNumber(random);
	}
	
}
