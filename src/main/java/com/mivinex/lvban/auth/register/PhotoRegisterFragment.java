/*
 * Registration step that requires an avatar. Album, camera and photo-view clicks ask the host
 * activity to pick or take a photo. setPhoto loads an image file, shows it cropped to a circle and
 * sets hasPhoto. validate blocks with a toast until hasPhoto is set.
 */
package com.mivinex.lvban.auth.register;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;

import java.io.File;

public final class PhotoRegisterFragment extends RegisterStepFragment implements View.OnClickListener {
    private ImageView photoView;
    private ImageView photoForegroundView;

    private Button albumButton;
    private Button cameraButton;

    /**
     * Set once setPhoto displays an image and never cleared here, so a later failed load keeps the
     * step valid.
     */
    private boolean hasPhoto = false;

    /**
     * Returns true with a toast while no photo is set, false once one is.
     */
    @Override
    public final boolean validate() {
        if (!hasPhoto) {
            Toast.makeText(activity.getApplicationContext(), "请上传头像", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns the current hasPhoto: a null file, or one that Drawable.createFromPath cannot
     * decode, leaves the view and the flag unchanged.
     */
    public final boolean setPhoto(File photo) {
        if (photo != null) {
            Drawable bd = Drawable.createFromPath(photo.getAbsolutePath());
            if (bd == null) {
                return this.hasPhoto;
            }
            // Only bitmap drawables are made circular; if createCircleBitmap returns null, the
            // square bitmap drawable is shown instead.
            if (bd instanceof BitmapDrawable) {
                Bitmap original = ((BitmapDrawable) bd).getBitmap();
                Bitmap circular = ImageFetcher.createCircleBitmap(original);
                if (circular != null) {
                    bd = new BitmapDrawable(this.getResources(), circular);
                }
            }

            this.photoView.setImageDrawable(bd);
            // The foreground image is hidden once a real photo is shown.
            this.photoForegroundView.setVisibility(View.GONE);
            this.hasPhoto = true;
        }
        return this.hasPhoto;
    }

    @Override
    public final void onClick(View v) {
        // Tapping the photo itself behaves like the camera button.
        if (v.getId() == ViewIds.btn_album) {
            activity.pickPhoto();
        } else if (v.getId() == ViewIds.iv_photo) {
            activity.takePhoto();
        } else if (v.getId() == ViewIds.btn_camera) {
            activity.takePhoto();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(LayoutIds.fragment_auth_photo, container, false);
        photoView = (ImageView) root.findViewById(ViewIds.iv_photo);
        photoForegroundView = (ImageView) root.findViewById(ViewIds.iv_photo_fg);
        albumButton = (Button) root.findViewById(ViewIds.btn_album);
        cameraButton = (Button) root.findViewById(ViewIds.btn_camera);
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The title bar action reads 完成 (finish) here rather than 下一步 (next) as in the earlier
        // steps.
        activity.setTitleBar("注册", "完成");
        activity.setCurrentStep(this);
    }
}
