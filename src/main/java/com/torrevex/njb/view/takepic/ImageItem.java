/*
 * One image's id, thumbnail and full paths, plus a selection flag starting false.
 */
package com.torrevex.njb.view.takepic;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
