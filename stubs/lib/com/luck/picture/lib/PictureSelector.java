// Stand-in for PictureSelector (2.x chain on a support Fragment): starts the system picker for images and
// turns its result into LocalMedia files in the app's cache, re-encoded as JPEG when above
// minimumCompressSize KB with compress on. The selector of the last forResult is kept statically,
// because obtainMultipleResult only gets the returned Intent.
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static PictureSelector last;

    private final Fragment fragment;
    private Context appContext;
    private String type = "*/*";
    private int maxSelectNum = 1;
    private boolean compress;
    private int minimumCompressSize;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelector openGallery(int mimeType) {
        type = mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*";
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelector minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    public void forResult(int requestCode) {
        appContext = fragment.getContext().getApplicationContext();
        last = this;
        // Here the system content picker is launched, whereas the library opens its own gallery
        // activity.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The picked images as cache files, at most maxSelectNum; null when the picker returned nothing. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data == null) {
            return null;
        }
        Context appContext = last.appContext;
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < uris.size() && result.size() < last.maxSelectNum; i++) {
            File file = new File(appContext.getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = appContext.getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e("PictureSelector", "copy " + uris.get(i), e);
                continue;
            }
            // Here compression is a single JPEG re-encode at quality 80 over the copied file,
            // unlike the library's own compression step.
            if (last.compress && file.length() > last.minimumCompressSize * 1024L) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    } catch (IOException e) {
                        Log.e("PictureSelector", "compress " + file, e);
                    }
                }
            }
            LocalMedia media = new LocalMedia();
            // Only compressPath is filled, even with compress off; the library's LocalMedia also
            // carries the original path.
            media.compressPath = file.getPath();
            result.add(media);
        }
        return result;
    }
}
