// Stand-in for PictureSelector's LocalMedia: one picked image, copied (and compressed) into the app's cache.
package com.luck.picture.lib.entity;

public class LocalMedia {
    public String compressPath;
}
