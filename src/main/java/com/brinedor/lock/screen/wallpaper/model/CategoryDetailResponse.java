/*
 * Holds a parsed category detail response: a metadata object and the list of wallpapers, each with
 * a plain getter and setter.
 */
package com.brinedor.lock.screen.wallpaper.model;

import java.util.ArrayList;

public class CategoryDetailResponse{

	private ResponseMate mate;
	private ArrayList<Wallpaper> data;

	public ArrayList<Wallpaper> getData() {
		return data;
	}

	public void setData(ArrayList<Wallpaper> data) {
		this.data = data;
	}

	public ResponseMate getMate() {
		return mate;
	}

	public void setMate(ResponseMate mate) {
		this.mate = mate;
	}
	
	

}
