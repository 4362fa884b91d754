/*
 * Builds 4-by-3 grids of opaque colors and picks one grid at random, either from themes 1 to 6 or
 * from a caller-supplied list of theme ids. In every grid the first three rows are fully filled,
 * while row 3 sets only its middle column, so cells [3][0] and [3][2] stay 0. Two dispatchers
 * share the palette builders. The number dispatcher uses number palettes 1 to 6, while the pattern
 * dispatcher uses its own palette for theme 1 and reuses number palettes 2 to 6. Every call
 * returns freshly allocated arrays.
 */
package com.brinedor.lock.screen.utils;

import android.graphics.Color;

import java.util.Random;

public class LockPatternThemeUtils {
	public static int[] getDefaultThemeId(){
		int[] array = new int[1];
		array[0] = 1;
		return array;
	}

	public static int[][] getNumberThemeColors1(){		
		// Java zero-fills new int arrays, so any cell not assigned below keeps 0, which Color
		// reads as fully transparent black.
		int[][] numBersColor = new int[4][3];
		numBersColor[0][0] = Color.argb(255, 21, 133, 83);
		numBersColor[0][1] = Color.argb(255, 0, 101, 89);
		numBersColor[0][2] = Color.argb(255, 238, 173, 9);			
		numBersColor[1][0] = Color.argb(255, 179, 48, 92);			
		numBersColor[1][1] = Color.argb(255, 182, 43, 42);			
		numBersColor[1][2] = Color.argb(255, 202, 87, 34);		
		numBersColor[2][0] = Color.argb(255, 77, 33, 137);		
		numBersColor[2][1] = Color.argb(255, 87, 57, 143);		
		numBersColor[2][2] = Color.argb(255, 169, 68, 137);		
		numBersColor[3][1] = Color.argb(255, 8, 100, 88);
		return numBersColor;
	}
	
	public static int[][] getNumberThemeColors2(){		
		// Sets exactly the same cells and values as getNumberThemeColors1, so themes 1 and 2 of
		// the number dispatcher give equal grids.
		int[][] numBersColor = new int[4][3];
		numBersColor[0][0] = Color.argb(255, 21, 133, 83);
		numBersColor[0][1] = Color.argb(255, 0, 101, 89);
		numBersColor[0][2] = Color.argb(255, 238, 173, 9);			
		numBersColor[1][0] = Color.argb(255, 179, 48, 92);			
		numBersColor[1][1] = Color.argb(255, 182, 43, 42);			
		numBersColor[1][2] = Color.argb(255, 202, 87, 34);		
		numBersColor[2][0] = Color.argb(255, 77, 33, 137);		
		numBersColor[2][1] = Color.argb(255, 87, 57, 143);		
		numBersColor[2][2] = Color.argb(255, 169, 68, 137);		
		numBersColor[3][1] = Color.argb(255, 8, 100, 88);
		return numBersColor;
	}

	public static int[][] getNumberThemeColors3(){		
		int[][] numBersColor = new int[4][3];
		numBersColor[0][0] = Color.argb(255, 231 ,190 ,102);
		numBersColor[0][1] = Color.argb(255, 87,140,140);
		numBersColor[0][2] = Color.argb(255, 144,176,61);			
		numBersColor[1][0] = Color.argb(255, 170 ,105, 87);			
		numBersColor[1][1] = Color.argb(255, 105,179,161);			
		numBersColor[1][2] = Color.argb(255, 218, 218, 230);		
		numBersColor[2][0] = Color.argb(255, 133 ,197,215);		
		numBersColor[2][1] = Color.argb(255, 130,154,154);		
		numBersColor[2][2] = Color.argb(255, 255,136,114);		
		numBersColor[3][1] = Color.argb(255, 116,132, 72);
		return numBersColor;
	}

	public static int[][] getNumberThemeColors4(){
		// The nine filled cells plus the middle of row 3 hold, in order, the same ten colors as
		// getNumberThemeColors1 in LockNumberThemeUtils.
		int[][] numBersColor = new int[4][3];
		numBersColor[0][0] = Color.argb(255,205,219,138);
		numBersColor[0][1] = Color.argb(255,228,159,26);
		numBersColor[0][2] = Color.argb(255,223,115,10);			
		numBersColor[1][0] = Color.argb(255,13,108,168);			
		numBersColor[1][1] = Color.argb(255,54,176,194);			
		numBersColor[1][2] = Color.argb(255,73,132,80);		
		numBersColor[2][0] = Color.argb(255,20,157,228);		
		numBersColor[2][1] = Color.argb(255,60,157,124);		
		numBersColor[2][2] = Color.argb(255,177,153,56);		
		numBersColor[3][1] = Color.argb(255,28,115,118);
		return numBersColor;
	}
	
	public static int[][] getNumberThemeColors5(){
		int[][] numBersColor = new int[4][3];
		numBersColor[0][0] = Color.argb(255, 0, 243, 194);
		numBersColor[0][1] = Color.argb(255, 0, 252, 255);
		numBersColor[0][2] = Color.argb(255, 3, 218, 250);			
		numBersColor[1][0] = Color.argb(255, 28, 250, 205);			
		numBersColor[1][1] = Color.argb(255, 31, 219, 253);			
		numBersColor[1][2] = Color.argb(255, 0, 238, 213);			
		numBersColor[2][0] = Color.argb(255, 16, 234, 254);			
		numBersColor[2][1] = Color.argb(255, 45, 223, 234);	
		numBersColor[2][2] = Color.argb(255, 19, 197, 255);		
		numBersColor[3][1] = Color.argb(255, 15, 225, 213);
		return numBersColor;
	}
	
	public static int[][] getNumberThemeColors6(){
		int[][] numBersColor = new int[4][3];
		numBersColor[0][0] = Color.argb(255,252,7,93);
		numBersColor[0][1] = Color.argb(255,250,51,36);
		numBersColor[0][2] = Color.argb(255,255,132,0);			
		numBersColor[1][0] = Color.argb(255,209,56,242);			
		numBersColor[1][1] = Color.argb(255,214,196,0);			
		numBersColor[1][2] = Color.argb(255,60,195,0);			
		numBersColor[2][0] = Color.argb(255,8,126,245);			
		numBersColor[2][1] = Color.argb(255,0,180,232);		
		numBersColor[2][2] = Color.argb(255,0,188,141);			
		numBersColor[3][1] = Color.argb(255,129,50,255);
		return numBersColor;
	}
	
	/**
	 * Theme numbers outside 1 to 6 fall to the default branch and get an all-zero 4-by-3 grid, so
	 * an unknown id yields transparent colors rather than an exception.
	 */
	private static int[][] getThemeColorsForNumber(int theme){
		int[][] colors = null;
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
		default:
			colors = new int[4][3];
			break;
		}
		return colors;
	}
	
	public static int[][] getRandomThemeColorsForNumber(int[] ids){
		// Picks a random element of ids rather than a random theme. For example, with ids {2, 5},
		// nextInt(2) returns 0 or 1, so the theme is 2 or 5. An empty array makes nextInt(0) throw
		// IllegalArgumentException, and a null array throws NullPointerException.
		int random = ids[new Random().nextInt(ids.length)];
		return getThemeColorsForNumber(random);
	}
	
	public static int[][] getRandomThemeColorsForNumber(){
		// nextInt(6)+1 spans 1 to 6, so every draw hits a defined palette and never the all-zero
		// default.
		int random = new Random().nextInt(6)+1;
		return getThemeColorsForNumber(random);
	}

		public static int[][] getPatternThemeColors1(){
			// Holds the same ten colors, cell for cell, as getNumberThemeColors5, so the pattern
			// dispatcher's themes 1 and 5 give equal grids.
			int[][] numBersColor = new int[4][3];
			numBersColor[0][0] = Color.argb(255, 0, 243, 194);
			numBersColor[0][1] = Color.argb(255, 0, 252, 255);
			numBersColor[0][2] = Color.argb(255, 3, 218, 250);			
			numBersColor[1][0] = Color.argb(255, 28, 250, 205);			
			numBersColor[1][1] = Color.argb(255, 31, 219, 253);			
			numBersColor[1][2] = Color.argb(255, 0, 238, 213);			
			numBersColor[2][0] = Color.argb(255, 16, 234, 254);			
			numBersColor[2][1] = Color.argb(255, 45, 223, 234);	
			numBersColor[2][2] = Color.argb(255, 19, 197, 255);		
			numBersColor[3][1] = Color.argb(255, 15, 225, 213);
			
			return numBersColor;
		}
		
		/**
		 * Theme 1 here yields getPatternThemeColors1 instead of getNumberThemeColors1; an id
		 * outside 1 to 6 again gives an all-zero grid.
		 */
		private static int[][] getThemeColorsForPattern(int theme){
			int[][] colors = null;
			switch (theme) {
			case 1:
				colors = getPatternThemeColors1();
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
			default:
				colors = new int[4][3];
				break;
			}
			return colors;
		}
		
		public static int[][] getRandomThemeColorsForPattern(int[] ids){
			// Uses the same selection as the number variant: one id is drawn from ids, with the
			// same exceptions for an empty or null array.
			int random = ids[new Random().nextInt(ids.length)];
			return getThemeColorsForPattern(random);
		}
		
		public static int[][] getRandomThemeColorsForPattern(){
			int random = new Random().nextInt(6)+1;
			return getThemeColorsForPattern(random);
		}
}
