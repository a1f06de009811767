/*
 * Describes one media item, a still image or a video, with its folder and URL, video details, a
 * thumbnail bitmap and selection state. It is a plain holder with public fields, and each accessor
 * reads or writes one of those fields directly, with no validation and no derived values.
 */
package com.obnovo.menu.ui.photocategory;

import android.graphics.Bitmap;

public class Photo {

    public String folder;
    public String url = "";
    /**
     * The three media flags are independent booleans; setting one neither sets nor clears another.
     */
    public boolean boolCapture = false;
    public boolean boolVideo = false;
    public boolean boolPhotoVideo = false;
    public String strVideoUrl = "";
    public int videoDuration = 0;
    public Bitmap thumbnailBitmap;
    public int createDate = 0;
    /**
     * Selection lives in two fields that change only through their own setters or direct
     * assignment. Clearing boolSelected leaves selectNum at its last value.
     */
    public boolean boolSelected = false;
    public int selectNum = 0;

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBoolCapture(boolean boolCapture) {
        this.boolCapture = boolCapture;
    }

    public boolean getBoolCapture() {
        return this.boolCapture;
    }

    public void setBoolVideo(boolean boolVideo) {this.boolVideo = boolVideo;}

    public boolean getBoolVideo() {return this.boolVideo;}

    public void setBoolPhotoVideo(boolean boolPhotoVideo) {this.boolPhotoVideo = boolPhotoVideo; }

    public boolean isBoolPhotoVideo() {return this.boolPhotoVideo;}

    public void setStrVideoUrl(String strVideoUrl) {this.strVideoUrl = strVideoUrl;}

    public String getStrVideoUrl() {return this.strVideoUrl;}

    public void setVideoDuration(int duration) {this.videoDuration = duration;}

    public int getVideoDuration() {return this.videoDuration;}

    public void setThumbnailBitmap(Bitmap bitmap) {this.thumbnailBitmap = bitmap;}

    public Bitmap getThumbnailBitmap() {return this.thumbnailBitmap;}

    public void setCreateDate(int createDate) {this.createDate = createDate;}

    public int getCreateDate() {return this.createDate;}

    public boolean isBoolSelected() {return boolSelected;}

    public void setBoolSelected(boolean boolSelected) {this.boolSelected = boolSelected;}

    public int getSelectNum() {return this.selectNum;}

    public void setSelectNum(int selectNum) {this.selectNum = selectNum;}
}
