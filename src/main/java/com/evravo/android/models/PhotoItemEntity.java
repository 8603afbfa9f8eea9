/*
 * Serializable holder with four public fields; unset ones stay null or 0.
 */
package com.evravo.android.models;

import java.io.Serializable;

public class PhotoItemEntity implements Serializable {
    // 照片名称
    public String photoId;
    public String photoPath;
    public float degree;
    public int filterPoit;
}
