/*
 * Describes one image for upload by file name, an image id and either a file path or an int
 * resource id, depending on which constructor is used.
 */
package com.valririo.changyou.support.bean;

/**
 * 图片上传文件名和路径
 */
public class UploadImagesInfo {
	private String fileName, filePath, imageID;
	private int resID;

	public UploadImagesInfo() {
	}

	public UploadImagesInfo(String fileName, String filePath, String imageID) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.imageID = imageID;
	}

	/**
	 * This constructor leaves filePath null, while the path constructor leaves resID at 0, so null
	 * and 0 mark the source that was not given.
	 */
	public UploadImagesInfo(String fileName, int resID, String imageID) {
		this.fileName = fileName;
		this.resID = resID;
		this.imageID = imageID;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getImageID() {
		return imageID;
	}

	public int getResID() {
		return resID;
	}
}
