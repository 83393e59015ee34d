/*
 * Registration step that collects the front and back of a driving licence and uploads them. Each
 * side can come from the camera or the gallery, and the four request codes tell onActivityResult
 * which source and side a result belongs to. A chosen image is displayed through BitmapUtils and
 * its path is recorded in registerUploadDrivingRequest. btnNext uploads that request via
 * RegisterGuide3Service, and success reports "1" to the host via onOverListener. capturePath
 * carries the camera file path from launch to result and is kept in instance state so it survives
 * recreation of the fragment while the camera is open.
 */
package com.fenrovex.carlease.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.activity.MessageViewActivity;
import com.fenrovex.carlease.api.vo.login.RegisterUploadDrivingRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUploadDrivingResponse;
import com.fenrovex.carlease.service.Constant;
import com.fenrovex.carlease.service.RegisterGuide3Service;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 上传驾驶证
 */
public class RegisterGuide3Fragment extends Fragment {
    private static final String LOGTAG = RegisterGuide3Fragment.class
            .getSimpleName();

    //拍照返回码
    public static final int REQUEST_CODE_CAPTURE_CAMERA_3_1 = 201;
    /**
     * Together with 201, odd codes are camera and even codes gallery; _1 is the front and _2 the
     * back, and all differ from the ID-card step's 101–104.
     */
    public static final int REQUEST_CODE_PICK_IMAGE_3_1 = 202;
    public static final int REQUEST_CODE_CAPTURE_CAMERA_3_2 = 203;
    public static final int REQUEST_CODE_PICK_IMAGE_3_2 = 204;

    // 拍照的图片文件路径
    private String capturePath = null;
    /**
     * Built lazily in iniData and kept for the fragment's lifetime.
     */
    private BitmapUtils bitmapUtils;
    private RegisterGuide3Service service;
    /**
     * Holds the two driving-licence image paths until btnNext sends it; created only once, so
     * earlier choices survive repeated onStart calls.
     */
    private RegisterUploadDrivingRequest registerUploadDrivingRequest;

    @ViewInject(R.id.view3ImgDriving1)
    private ImageView view3ImgDriving1;
    @ViewInject(R.id.view3ImgDriving2)
    private ImageView view3ImgDriving2;

    private OnOverListener<String> onOverListener;

    public RegisterGuide3Fragment() {
    }

    public void setOnOverListener(OnOverListener<String> onOverListener) {
        this.onOverListener = onOverListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_guide3, container, false);
        ViewUtils.inject(this, view);
        // 相机返回前页面被重建时，恢复拍照的图片文件路径
        if (savedInstanceState != null) {
            // Brings back the camera output path, since camera results are handled from
            // capturePath alone.
            capturePath = savedInstanceState.getString("capturePath");
        }

        service = new RegisterGuide3Service(getActivity());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without saving this, a camera result delivered after recreation would display and record
        // a null path.
        outState.putString("capturePath", capturePath);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start; the null checks inside keep the existing objects.
        iniData();
    }

    private void iniData() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(getActivity());
        }

        if (registerUploadDrivingRequest == null) {
            registerUploadDrivingRequest = new RegisterUploadDrivingRequest();
        }
    }

    private void sendMessageToActivity(String mess) {
        if (onOverListener != null) {
            onOverListener.onOver(new String[]{mess});
        }
    }

    @OnClick(R.id.view3ShootReadme)
    private void view3ShootReadmeOnClick(View view) {
        loadShootReadme();
    }

    @OnClick(R.id.view3BtnShoot1)
    private void view3BtnShoot1OnClick(View view) {
        //拍照上传正面
        captureCamera(REQUEST_CODE_CAPTURE_CAMERA_3_1);
    }

    @OnClick(R.id.view3BtnPhoto1)
    private void view3BtnPhoto1OnClick(View view) {
        //从相册中上传正面
        pickImage(REQUEST_CODE_PICK_IMAGE_3_1);
    }

    @OnClick(R.id.view3BtnShoot2)
    private void view3BtnShoot2OnClick(View view) {
        //拍照上传反面
        captureCamera(REQUEST_CODE_CAPTURE_CAMERA_3_2);
    }

    @OnClick(R.id.view3BtnPhoto2)
    private void view3BtnPhoto2OnClick(View view) {
        //从相册中上传反面
        pickImage(REQUEST_CODE_PICK_IMAGE_3_2);
    }

    @OnClick(R.id.btnNext)
    private void btnNextOnClick(View view) {
        // Sends the request with whichever paths are set so far; the response is handled by the
        // listener below.
        service.registerUploadDriving(registerUploadDrivingRequest, registerUploadDrivingResponseOnHttpStateListener);
    }

    @OnClick(R.id.btnClose)
    private void btnCloseOnClick(View view) {
        //关闭退出
        getActivity().finish();
    }

    private OnHttpStateListener<RegisterUploadDrivingResponse> registerUploadDrivingResponseOnHttpStateListener = new OnHttpStateListener<RegisterUploadDrivingResponse>() {

        @Override
        public void OnHttpState(Type type,
                                RegisterUploadDrivingResponse registerUploadDrivingResponse) {
            if (Type.SUCCESS == type) {
                // Reports "1" to the host only on SUCCESS; other outcomes change nothing here.
                sendMessageToActivity("1");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are skipped.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAPTURE_CAMERA_3_1) {
                // Uses the file path chosen before the camera launched; the returned Intent is not
                // read for camera results.
                bitmapUtils.display(view3ImgDriving1, capturePath);
                registerUploadDrivingRequest.setDrivingImgFileName1(capturePath);
            } else if (requestCode == REQUEST_CODE_PICK_IMAGE_3_1) {
                // Overwrites capturePath with the gallery file's path; when nothing could be
                // resolved, a toast is shown and the request is left unchanged.
                capturePath = processActivityResultData(data);
                if (!TextUtils.isEmpty(capturePath)) {
                    bitmapUtils.display(view3ImgDriving1, capturePath);
                    registerUploadDrivingRequest.setDrivingImgFileName1(capturePath);
                } else {
                    UIUtil.showToast(getActivity(), "选择图片文件出错");
                }
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA_3_2) {
                bitmapUtils.display(view3ImgDriving2, capturePath);
                registerUploadDrivingRequest.setDrivingImgFileName2(capturePath);
            } else if (requestCode == REQUEST_CODE_PICK_IMAGE_3_2) {
                capturePath = processActivityResultData(data);
                if (!TextUtils.isEmpty(capturePath)) {
                    bitmapUtils.display(view3ImgDriving2, capturePath);
                    registerUploadDrivingRequest.setDrivingImgFileName2(capturePath);
                } else {
                    UIUtil.showToast(getActivity(), "选择图片文件出错");
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将相册返回的数据转成图片路径
     */
    private String processActivityResultData(Intent data) {
        // Looks up the MediaStore DATA column for the returned URI and takes the first row's
        // value. The result is null for a null Intent, a null URI, a null cursor or any exception.
        String strImgPath = null;
        Uri photoUri = null;
        if (data != null) {
            try {
                photoUri = data.getData();
                if (photoUri == null) {
                    return strImgPath;
                }
                String pathColumn[] = {MediaStore.Images.Media.DATA};
                Cursor mCursor = getActivity().getContentResolver().query(
                        photoUri, pathColumn, null, null, null);
                if (mCursor != null) {
                    try {
                        int columnIndex = mCursor.getColumnIndexOrThrow(pathColumn[0]);
                        // With an empty cursor this leaves no valid row, so getString throws and
                        // the caught exception yields null.
                        mCursor.moveToFirst();
                        strImgPath = mCursor.getString(columnIndex);
                    } finally {
                        // The finally block releases the cursor whether or not reading succeeded.
                        mCursor.close();
                    }
                }
            } catch (Exception e) {
            }
        }
        return strImgPath;
    }

    // 加载拍照要求
    private void loadShootReadme() {
        // Shows the same photo requirements as the ID-card step: the number must be readable and
        // unobscured, and the format must be jpg, jpeg or bmp within 5M.
        Intent intent = new Intent(getActivity(), MessageViewActivity.class);
        intent.putExtra("LOAD_PARA_TITLE", "拍照要求");
        intent.putExtra("LOAD_PARA_TITLE_DESCRIBE", "");
        String message = "（1）必须看清证件号且证件号不能被遮挡" + "\n"
                + "（2）照片支持jpg、jpeg、bmp格式，最大不超过5M";
        intent.putExtra("LOAD_PARA_TITLE_MESSAGE", message);

        getActivity().startActivity(intent);
    }

    // 启动相机
    private void captureCamera(int loadType) {
        try {
            // 检查sd卡是否已经安装
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Intent getImageByCamera = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The millisecond timestamp gives each photo its own name, such as
                // APP_IMG_CAMERA_DIR + "1234567890123.jpg"; stored before launch for the result
                // handler.
                capturePath = Constant.APP_IMG_CAMERA_DIR + System.currentTimeMillis() + ".jpg";
                // The camera writes its image to this file URI rather than returning it inside the
                // result.
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(capturePath)));
                startActivityForResult(getImageByCamera, loadType);
            } else {
                UIUtil.showToast(getActivity(), "请确认已经插入SD卡");
            }
        } catch (Exception ex) {
            // If the camera cannot be started, only a toast is shown and no result follows.
            UIUtil.showToast(getActivity(), "照相机启动失败");
        }
    }

    // 从相册选择图片
    private void pickImage(int loadType) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Restricts the system picker to images; its URI returns in the result Intent.
            intent.setType("image/*");
            startActivityForResult(intent, loadType);
        } catch (Exception ex) {
            // Failure to open the picker is reported as a toast.
            UIUtil.showToast(getActivity(), "调用系统相册异常");
        }
    }
}
