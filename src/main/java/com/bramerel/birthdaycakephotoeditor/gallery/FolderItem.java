package com.bramerel.birthdaycakephotoeditor.gallery;

/**
 * One MediaStore folder: its bucket id and name, the path of its cover image and whether it is the
 * selected folder.
 */
public class FolderItem {

    String bucketId;
    String bucketName;
    String coverPath;
    boolean selected;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
