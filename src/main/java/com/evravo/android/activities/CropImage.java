/*
 * Lets the user take a photo or pick one from the gallery, crops it with the platform crop
 * activity, and returns the cropped file path to the caller. onCreate reads the crop ratio and
 * output size from the intent and shows a chooser. The camera path (PHOTO_GRAPH) and the gallery
 * path (PHOTO_ZOOM) both lead through onActivityResult into startPhotoZoom, whose reply
 * (PHOTO_RESOULT) is passed to result(). tempimage and imageurl carry file names between these
 * steps and survive recreation through the saved instance state. Every exit goes through result(),
 * which sets the reply and finishes.
 */
package com.evravo.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.evravo.android.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 拍照裁剪类
 */
public class CropImage extends Activity {
    /**
     * Request codes for the three activities this screen launches; NONE is compared with the
     * result code, and 0 is the value Android uses for a cancelled activity (RESULT_CANCELED).
     */
    private static final int NONE = 0;
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Keys of the reply built in result(): have_image holds a boolean and image_path the cropped
     * file's path.
     */
    public static final String have_image = "result";
    public static final String image_path = "image_path";
    /**
     * Extra keys the caller uses for crop ratio and output size; onCreate accepts each as an int
     * or as a numeric string, and the same literal names are sent on to the crop activity.
     */
    public static final String aspectX = "aspectX";
    public static final String aspectY = "aspectY";
    public static final String outputX = "outputX";
    public static final String outputY = "outputY";
    AlertDialog takePhonto;
    /**
     * Crop settings read in onCreate; if any of the four stays zero, no chooser is shown.
     */
    private int aspX = 0, aspY = 0, outX = 0, outY = 0, requestCode = -1;
    /**
     * Camera photos are written here as input for the crop; the path ends in a slash so a file
     * name can be appended directly.
     */
    private String photoPath = Environment.getExternalStorageDirectory()
            .getPath() + "/Bingo/";
    /**
     * Cropped outputs go here; onCreate puts a .nomedia file in it so the media scanner skips
     * these images.
     */
    private String imagePath = Environment.getExternalStorageDirectory()
            .getPath() + "/Bingo/image/";
    /**
     * tempimage is the camera photo's file name and imageurl the full crop output path; both must
     * outlive a recreation while the camera or crop app is in front, so they are saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private String tempimage = null, imageurl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        if (savedInstanceState != null) {
            tempimage = savedInstanceState.getString("tempimage");
            imageurl = savedInstanceState.getString("imageurl");
        }

        // Creates each folder when missing; the .nomedia file is only attempted when imagePath
        // exists or was made, and createNewFile does nothing if the file is already there.
        isFolderExists(photoPath);
        if (isFolderExists(imagePath))
            try {
                new File(imagePath, ".nomedia").createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        Intent i = getIntent();
        // Each setting is read as an int first and, when that gives 0, as a string, so a caller
        // must pass every key either as a nonzero int or as a numeric string; for example aspectX
        // "1" gives aspX 1.
        aspX = i.getIntExtra(aspectX, 0);
        if (aspX == 0)
            aspX = Integer.valueOf(i.getStringExtra(aspectX));
        aspY = i.getIntExtra(aspectY, 0);
        if (aspY == 0)
            aspY = Integer.valueOf(i.getStringExtra(aspectY));
        outX = i.getIntExtra(outputX, 0);
        if (outX == 0)
            outX = Integer.valueOf(i.getStringExtra(outputX));
        outY = i.getIntExtra(outputY, 0);
        if (outY == 0)
            outY = Integer.valueOf(i.getStringExtra(outputY));

        // Example: aspect 1:1 with output 300 by 300 asks for a square 300x300 picture. With all
        // four set the chooser appears; otherwise the activity returns at once with have_image
        // false.
        if (aspX != 0 && aspY != 0 && outX != 0 && outY != 0)
            takePhonto = new AlertDialog.Builder(CropImage.this,
                    AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("请选择")
                    .setItems(new String[]{"拍照", "从相册选取"},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:// Camera
                                            // A fresh 7-character random name per capture, passed
                                            // as EXTRA_OUTPUT so the camera app writes the
                                            // full-size photo to photoPath.
                                            tempimage = Utils.getRandomString(7) + ".jpg";
                                            Intent it = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                            it.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(photoPath,
                                                            tempimage)));
                                            startActivityForResult(it, PHOTO_GRAPH);
                                            break;
                                        case 1:// Gallery
                                            // The gallery returns the picked image's content Uri
                                            // in the result data, which onActivityResult hands
                                            // straight to the cropper.
                                            Intent i = new Intent(Intent.ACTION_PICK, null);
                                            i.setDataAndType(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    IMAGE_UNSPECIFIED);
                                            startActivityForResult(i, PHOTO_ZOOM);
                                            break;
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // The dialog is not cancelable, so this button or a choice is the only way
                        // out besides the back key handled in onKeyDown.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result(null);
                        }

                    }).setCancelable(false).show();
        else result(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempimage", tempimage);
        outState.putString("imageurl", imageurl);
    }

    /**
     * 选取图片或拍照的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel at any step (camera, gallery or crop) ends the activity with have_image false.
        if (resultCode == NONE) {
            result(null);
            finish();
        } else {
            // Both sources go through the cropper: the camera photo is found again through
            // tempimage, the gallery pick through its Uri; only the crop reply returns imageurl to
            // the caller.
            if (requestCode == PHOTO_GRAPH) {
                File picture = new File(photoPath + tempimage);
                startPhotoZoom(Uri.fromFile(picture));
            } else if (requestCode == PHOTO_ZOOM)
                startPhotoZoom(data.getData());
            else if (requestCode == PHOTO_RESOULT)
                result(imageurl);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 这里调用系统自带的裁切程序
     */
    public void startPhotoZoom(Uri uri) {
        // The output path is chosen before launch and kept in imageurl, because with return-data
        // false the crop activity writes to EXTRA_OUTPUT and sends no bitmap back.
        imageurl = imagePath + Utils.getRandomString(7) + ".jpg";
        // Launches the platform crop action with the caller's ratio and size; scale lets it
        // resize, JPEG matches the .jpg name, and noFaceDetection turns off face detection.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspX);// 基数
        intent.putExtra("aspectY", aspY);// 基数
        intent.putExtra("outputX", outX);// 输出
        intent.putExtra("outputY", outY);// 输出
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageurl)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * Returns true when the folder already exists or mkdirs creates it, false when creation fails.
     */
    boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);
        return file.exists() || file.mkdirs();
    }

    @SuppressLint("NewApi")
    public void result(String image_path) {
        // The result code is always 100; callers tell success apart by have_image, true only for a
        // non-empty path, which then comes with image_path.
        Intent i = new Intent();
        if (image_path != null && !"".equals(image_path)) {
            i.putExtra(have_image, true);
            i.putExtra(CropImage.image_path, image_path);
        } else {
            i.putExtra(have_image, false);
        }
        setResult(100, i);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the chooser on back; the key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            takePhonto.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

}
