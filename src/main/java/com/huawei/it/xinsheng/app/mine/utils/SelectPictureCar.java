/*
 * Keeps one shared, lazily created list of selected photos behind a singleton, so every caller
 * reads and edits the same selection and can turn it into a set of file paths.
 */
package com.huawei.it.xinsheng.app.mine.utils;

import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SelectPictureCar {

	private static SelectPictureCar instance;
	
	private SelectPictureCar(){
		
	}

	/**
	 * The instance is made on the first call, and later calls return that same object, so every
	 * caller shares one photo list.
	 */
	public static SelectPictureCar getInstance() {
		if (instance == null ) {
			instance = new SelectPictureCar();
		}
		return instance;
	}

	private ArrayList<PhotoBean> photoList;
	
	/**
	 * Returns the live list, not a copy, so a caller's edits change the shared selection directly.
	 */
	public ArrayList<PhotoBean> getPhotoList(){
		if (photoList == null ) {
			photoList = new ArrayList<PhotoBean>();
		}
		
		return photoList;
	}
	
	public void setPhotoList(ArrayList<PhotoBean> addPhoto) {
		if (photoList == null ) {
			photoList = new ArrayList<PhotoBean>();
		}
		// Clearing before copying leaves exactly the given photos; an empty addPhoto empties the
		// selection.
		photoList.clear();
		photoList.addAll(addPhoto);
	}
	
	
	public void addPicture(PhotoBean photo ){
		if (photoList == null ) {
			photoList = new ArrayList<PhotoBean>();
		}
		photoList.add(photo);
	}
	
	public void addPicture(ArrayList<PhotoBean> photos ){
		if (photoList == null ) {
			photoList = new ArrayList<PhotoBean>();
		}
		photoList.addAll(photos);
	}
	
	public void removePicture(PhotoBean photo ){
		if (photoList != null ) {
			photoList.remove(photo);
		}
	}
	
	public int getPhotoSize(){
		return photoList == null ? 0: photoList.size(); 
	}
	
	/**
	 * Photos sharing a path collapse to one entry, so the set can be smaller than getPhotoSize.
	 */
	public Set<String> getPicturePathSet(){
		Set<String> set = new HashSet<String>();
		if (photoList != null ) {
			for (PhotoBean bean : photoList) {
				set.add(bean.path);
			}
		}
		return set;
	}
	
	
	public void clear(){
		if (photoList != null ) {
			photoList.clear();
		}
	}
	
	/**
	 * Unlike clear, this drops the list itself; the next getPhotoList or addPicture creates a
	 * fresh empty one.
	 */
	public void recycle(){
		if (photoList != null ) {
			photoList.clear();
			photoList = null; 
		}
	}
}
