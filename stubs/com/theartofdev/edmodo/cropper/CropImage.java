// Stand-in for the Android Image Cropper library's CropImage: asks a crop app for the picture
// (request 203) and reads the result it hands back.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The cropped picture is the result's data; a failure carries its exception. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // Android Image Cropper reads its result from a parcelable result extra, not from the
        // intent's data.
        return new CropImageView.CropResult(data.getData(),
                (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        /**
         * Android Image Cropper starts its own crop activity with these options; this stub sends a
         * com.android.camera.action.CROP intent to another app instead.
         */
        private final Intent intent = new Intent("com.android.camera.action.CROP");

        ActivityBuilder(Uri source) {
            intent.setDataAndType(source, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        public ActivityBuilder setActivityMenuIconColor(int color) {
            intent.putExtra("menuIconColor", color);
            return this;
        }

        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            intent.putExtra("paddingRatio", ratio);
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allow) {
            intent.putExtra("allowRotation", allow);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
            return this;
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
