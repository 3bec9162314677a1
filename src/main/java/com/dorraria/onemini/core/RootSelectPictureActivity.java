/*
 * Runs the picture-picking flow for subclasses. It checks camera permission, then launches either
 * the camera or a system image chooser, which can also offer a camera entry. It copies chosen
 * images into local files, compresses them one at a time, and reports through the overridable
 * selectPictureFilePath or cancleSelectPicture hooks, which are empty here. Two fields carry state
 * across the external activity: mCameraFile is the file the camera was told to write, and
 * mMaxCount caps how many chooser results are kept. Permission results re-enter the matching entry
 * point, so each request code leads to exactly one path.
 */
package com.dorraria.onemini.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.utils.BitmapUtil;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.ToastUtil;
import com.dorraria.onemini.utils.inter.ImageCompressCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：拍照或从相册选（相册页可改为拍照），压缩到 RootConfig.COMPRESS_PHOTO_PATH 后回调
 * selectPictureFilePath；取消或失败回调 cancleSelectPicture。来源标记：拍照 "Camera"，相册 "Alum"。
 */
@SuppressLint("Registered")
public class RootSelectPictureActivity extends BaseActivity {

    private static final String PICTURE_FROM_CAMERA = "Camera";
    private static final String PICTURE_FROM_ALUM = "Alum";

    /**
     * onActivityResult and onRequestPermissionsResult dispatch on these codes, so they must not
     * collide with each other or with codes used by subclasses.
     */
    private static final int REQUEST_CAMERA = 0x2A1;
    private static final int REQUEST_ALBUM = 0x2A2;
    private static final int REQUEST_CAMERA_PERMISSION = 0x2A3;
    private static final int REQUEST_ALBUM_CAMERA_PERMISSION = 0x2A4;

    // 拍照的原图
    private File mCameraFile;
    // 相册最多选几张
    private int mMaxCount = 1;

    @Override
    protected void createPresenter() {
    }

    /**
     * 拍照
     */
    public void selectPictureFromCamera() {
        // Without camera permission this asks for it and returns. onRequestPermissionsResult calls
        // this method again when permission is granted, or reports a cancel when it is denied.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent intent = createCameraIntent();
        // The intent is null when no FileProvider URI could be made for the output file; that case
        // is reported as a cancel.
        if (intent == null) {
            cancleSelectPicture(PICTURE_FROM_CAMERA);
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选图（最多 maxCount 张），选择页也可以拍照
     */
    public void selectPictureFromMatisseHasCamera(int maxCount) {
        // Counts below 1 are raised to 1, for example 0 becomes 1; any count above 1 turns on
        // multiple selection in the chooser.
        mMaxCount = Math.max(1, maxCount);
        // Camera permission only decides whether the chooser offers a camera entry; if it is
        // denied, the album still opens, just without that entry.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_ALBUM_CAMERA_PERMISSION);
            return;
        }
        startAlbum(true);
    }

    private void startAlbum(boolean hasCamera) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // This only asks the picker to allow several images; the cap of mMaxCount is enforced
        // later in onActivityResult.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxCount > 1);
        Intent chooser = Intent.createChooser(pick, getString(R.string.from_album));
        // createCameraIntent also replaces mCameraFile, which onActivityResult falls back to when
        // the chooser returns no image URI.
        Intent camera = hasCamera ? createCameraIntent() : null;
        if (camera != null) {
            // EXTRA_INITIAL_INTENTS adds the camera as an extra choice next to the apps that can
            // open images.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(chooser, REQUEST_ALBUM);
    }

    /**
     * 拍照 intent，照片写到 RootConfig.PHOTO_PATH 下（经 FileProvider 交给相机）
     */
    private Intent createCameraIntent() {
        File dir = new File(RootConfig.PHOTO_PATH);
        // Creates the directory tree when it is missing, so the camera has a place to write.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamped name gives each capture a new file. Because every call overwrites
        // mCameraFile, only the latest capture is tracked.
        mCameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the path; that case logs, shows a toast and returns null.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
        } catch (IllegalArgumentException e) {
            LogUtils.e(e.getMessage());
            ToastUtil.showMessage(getString(R.string.start_camera));
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write to, and read, the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as happens when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (granted) {
                    selectPictureFromCamera();
                } else {
                    ToastUtil.showMessage(getString(R.string.deny_authority));
                    cancleSelectPicture(PICTURE_FROM_CAMERA);
                }
                break;
            case REQUEST_ALBUM_CAMERA_PERMISSION:
                // 没有相机权限时只从相册选
                startAlbum(granted);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A missing or zero-length file is treated as a cancel even when the camera returned
            // OK.
            if (resultCode == Activity.RESULT_OK && mCameraFile != null && mCameraFile.length() > 0) {
                compress(mCameraFile.getAbsolutePath(), PICTURE_FROM_CAMERA);
            } else {
                cancleSelectPicture(PICTURE_FROM_CAMERA);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode != Activity.RESULT_OK) {
                cancleSelectPicture(PICTURE_FROM_ALUM);
                return;
            }
            List<Uri> uris = new ArrayList<>();
            // Multi-select results arrive as ClipData and single picks as getData, so ClipData is
            // checked first. If 12 images come back and mMaxCount is 9, only the first 9 are kept.
            if (data != null && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount() && uris.size() < mMaxCount; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            List<String> paths = new ArrayList<>();
            if (uris.isEmpty()) {
                // 在选择页里拍了照
                if (mCameraFile != null && mCameraFile.length() > 0) {
                    paths.add(mCameraFile.getAbsolutePath());
                }
            } else {
                // URIs are copied into local files before compression. URIs that fail to copy are
                // dropped, so paths can be shorter than uris.
                paths.addAll(copyToPhotoPath(uris));
            }
            if (paths.isEmpty()) {
                cancleSelectPicture(PICTURE_FROM_ALUM);
            } else {
                // A new empty list starts the sequential compression at index 0.
                compress(paths, new ArrayList<String>(), PICTURE_FROM_ALUM);
            }
        }
    }

    /**
     * 相册图片复制到 RootConfig.PHOTO_PATH
     */
    private List<String> copyToPhotoPath(List<Uri> uris) {
        List<String> paths = new ArrayList<>();
        new File(RootConfig.PHOTO_PATH).mkdirs();
        for (int i = 0; i < uris.size(); i++) {
            // The index suffix keeps names distinct within one call even when several copies share
            // the same millisecond timestamp.
            String path = RootConfig.PHOTO_PATH + "alum_" + System.currentTimeMillis() + "_" + i + ".jpg";
            try {
                FileUtil.writeToFile(path, getContentResolver().openInputStream(uris.get(i)));
                paths.add(path);
            } catch (FileNotFoundException | SecurityException e) {
                LogUtils.e(e.getMessage());
            }
        }
        return paths;
    }

    private void compress(String path, final String pictureFromType) {
        // On success the compressed path is reported; on failure the error is logged and a cancel
        // is reported, both with the same source tag.
        BitmapUtil.compressToAssignSize(getApplicationContext(), path, RootConfig.COMPRESS_PHOTO_PATH, new ImageCompressCallBack() {
            @Override
            public void success(String savePath) {
                selectPictureFilePath(savePath, pictureFromType);
            }

            @Override
            public void fail(String e) {
                LogUtils.e(e);
                cancleSelectPicture(pictureFromType);
            }
        });
    }

    /**
     * 逐张压缩，全部完成后回调
     */
    private void compress(final List<String> paths, final List<String> compressed, final String pictureFromType) {
        // compressed.size() is both the number of images finished and the index of the next one.
        // With 3 paths the chain compresses index 0, 1 and 2, and reports once the size reaches 3.
        if (compressed.size() == paths.size()) {
            if (compressed.isEmpty()) {
                cancleSelectPicture(pictureFromType);
            } else {
                selectPictureFilePath(compressed, pictureFromType);
            }
            return;
        }
        BitmapUtil.compressToAssignSize(getApplicationContext(), paths.get(compressed.size()), RootConfig.COMPRESS_PHOTO_PATH, new ImageCompressCallBack() {
            @Override
            public void success(String savePath) {
                compressed.add(savePath);
                compress(paths, compressed, pictureFromType);
            }

            @Override
            public void fail(String e) {
                LogUtils.e(e);
                // One failure cancels the whole batch, and images already compressed are not
                // reported.
                cancleSelectPicture(pictureFromType);
            }
        });
    }

    /**
     * 拍照（或单张）结果
     *
     * @param filePath        压缩后的图片路径
     * @param pictureFromType "Camera" 或 "Alum"
     */
    public void selectPictureFilePath(String filePath, String pictureFromType) {
    }

    /**
     * 相册结果
     *
     * @param filePaths       压缩后的图片路径
     * @param pictureFromType "Alum"
     */
    public void selectPictureFilePath(List<String> filePaths, String pictureFromType) {
    }

    /**
     * 取消或失败
     */
    public void cancleSelectPicture(String pictureFromType) {
    }
}
