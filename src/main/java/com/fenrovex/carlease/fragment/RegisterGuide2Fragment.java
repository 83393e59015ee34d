/*
 * Registration step that collects both sides of an ID card and uploads them. Each side can come
 * from the camera or the gallery, and the four request codes tell onActivityResult which source
 * and side a result belongs to. A chosen image is shown in its ImageView through BitmapUtils and
 * its path is stored in registerUploadIdentifyRequest. btnNext sends that request through
 * RegisterGuide2Service, and a successful response reports "1" to the host via onOverListener.
 * capturePath carries the camera file path from launch to result, and it is saved in instance
 * state so a recreated fragment can still find the photo.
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
import com.fenrovex.carlease.api.vo.login.RegisterUploadIdentifyRequest;
import com.fenrovex.carlease.api.vo.login.RegisterUploadIdentifyResponse;
import com.fenrovex.carlease.service.Constant;
import com.fenrovex.carlease.service.RegisterGuide2Service;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 上传身份证
 */
public class RegisterGuide2Fragment extends Fragment {
    private static final String LOGTAG = RegisterGuide2Fragment.class
            .getSimpleName();

    //拍照返回码
    public static final int REQUEST_CODE_CAPTURE_CAMERA_2_1 = 101;
    /**
     * With 101 above, odd codes mean camera and even codes mean gallery; _1 is the front and _2
     * the back, matching the click handlers, and all differ from the 201–204 codes of the
     * driving-licence step.
     */
    public static final int REQUEST_CODE_PICK_IMAGE_2_1 = 102;
    public static final int REQUEST_CODE_CAPTURE_CAMERA_2_2 = 103;
    public static final int REQUEST_CODE_PICK_IMAGE_2_2 = 104;

    // 拍照的图片文件路径
    private String capturePath = null;
    /**
     * Created lazily in iniData and reused afterwards.
     */
    private BitmapUtils bitmapUtils;
    private RegisterGuide2Service service;
    /**
     * Collects the two image paths until btnNext sends it; created once in iniData, so paths
     * chosen earlier survive later onStart calls.
     */
    private RegisterUploadIdentifyRequest registerUploadIdentifyRequest;

    @ViewInject(R.id.view2ImgIdentify1)
    private ImageView view2ImgIdentify1;
    @ViewInject(R.id.view2ImgIdentify2)
    private ImageView view2ImgIdentify2;

    private OnOverListener<String> onOverListener;

    public RegisterGuide2Fragment() {
    }

    public void setOnOverListener(OnOverListener<String> onOverListener) {
        this.onOverListener = onOverListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_guide2, container, false);
        ViewUtils.inject(this, view);
        // 相机返回前页面被重建时，恢复拍照的图片文件路径
        if (savedInstanceState != null) {
            // Restores the path the camera is writing to, because the camera result handler reads
            // capturePath rather than the returned Intent.
            capturePath = savedInstanceState.getString("capturePath");
        }

        service = new RegisterGuide2Service(getActivity());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView; without it, a camera result after recreation
        // would use a null path.
        outState.putString("capturePath", capturePath);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but iniData's null checks keep existing objects.
        iniData();
    }

    private void iniData() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(getActivity());
        }

        if (registerUploadIdentifyRequest == null) {
            registerUploadIdentifyRequest = new RegisterUploadIdentifyRequest();
        }
    }

    private void sendMessageToActivity(String mess) {
        if (onOverListener != null) {
            onOverListener.onOver(new String[]{mess});
        }
    }

    @OnClick(R.id.view2ShootReadme)
    private void view2ShootReadmeOnClick(View view) {
        loadShootReadme();
    }

    @OnClick(R.id.view2BtnShoot1)
    private void view2BtnShoot1OnClick(View view) {
        //拍照上传正面
        captureCamera(REQUEST_CODE_CAPTURE_CAMERA_2_1);
    }

    @OnClick(R.id.view2BtnPhoto1)
    private void view2BtnPhoto1OnClick(View view) {
        //从相册中上传正面
        pickImage(REQUEST_CODE_PICK_IMAGE_2_1);
    }

    @OnClick(R.id.view2BtnShoot2)
    private void view2BtnShoot2OnClick(View view) {
        //拍照上传反面
        captureCamera(REQUEST_CODE_CAPTURE_CAMERA_2_2);
    }

    @OnClick(R.id.view2BtnPhoto2)
    private void view2BtnPhoto2OnClick(View view) {
        //从相册中上传反面
        pickImage(REQUEST_CODE_PICK_IMAGE_2_2);
    }

    @OnClick(R.id.btnNext)
    private void btnNextOnClick(View view) {
        // Sends the request object with whatever paths have been set so far; the result arrives in
        // the listener below.
        service.registerUploadIdentify(registerUploadIdentifyRequest, registerUploadIdentifyResponseOnHttpStateListener);
    }

    @OnClick(R.id.btnClose)
    private void btnCloseOnClick(View view) {
        //关闭退出
        getActivity().finish();
    }

    private OnHttpStateListener<RegisterUploadIdentifyResponse> registerUploadIdentifyResponseOnHttpStateListener = new OnHttpStateListener<RegisterUploadIdentifyResponse>() {

        @Override
        public void OnHttpState(Type type,
                                RegisterUploadIdentifyResponse registerUploadIdentifyResponse) {
            if (Type.SUCCESS == type) {
                // Only SUCCESS reports "1" to the host; other outcomes leave the fragment as it
                // is.
                sendMessageToActivity("1");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the images and request unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAPTURE_CAMERA_2_1) {
                // Camera results use the path chosen in captureCamera before launch; nothing is
                // read from data here.
                bitmapUtils.display(view2ImgIdentify1, capturePath);
                registerUploadIdentifyRequest.setIdentifyImgFileName1(capturePath);
            } else if (requestCode == REQUEST_CODE_PICK_IMAGE_2_1) {
                // Gallery results replace capturePath with the resolved file path; a null or empty
                // result shows an error toast and sets nothing.
                capturePath = processActivityResultData(data);
                if (!TextUtils.isEmpty(capturePath)) {
                    bitmapUtils.display(view2ImgIdentify1, capturePath);
                    registerUploadIdentifyRequest.setIdentifyImgFileName1(capturePath);
                } else {
                    UIUtil.showToast(getActivity(), "选择图片文件出错");
                }
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA_2_2) {
                bitmapUtils.display(view2ImgIdentify2, capturePath);
                registerUploadIdentifyRequest.setIdentifyImgFileName2(capturePath);
            } else if (requestCode == REQUEST_CODE_PICK_IMAGE_2_2) {
                capturePath = processActivityResultData(data);
                if (!TextUtils.isEmpty(capturePath)) {
                    bitmapUtils.display(view2ImgIdentify2, capturePath);
                    registerUploadIdentifyRequest.setIdentifyImgFileName2(capturePath);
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
        // Resolves a gallery URI to a file path by querying its MediaStore DATA column and reading
        // the first row. It returns null when data or its URI is null, when the query returns no
        // cursor, or when any exception occurs.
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
                        // If the cursor has no rows, getString throws, the outer catch swallows it
                        // and null is returned.
                        mCursor.moveToFirst();
                        strImgPath = mCursor.getString(columnIndex);
                    } finally {
                        // Closed in finally so the cursor is released even when reading the column
                        // throws.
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
        // Opens MessageViewActivity with an empty description and a two-line message: the ID
        // number must be visible and unobscured, and photos must be jpg, jpeg or bmp up to 5M.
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
                // Unique name from the current millisecond, e.g. APP_IMG_CAMERA_DIR +
                // "1234567890123.jpg"; set before launch so onActivityResult can find the file.
                capturePath = Constant.APP_IMG_CAMERA_DIR + System.currentTimeMillis() + ".jpg";
                // EXTRA_OUTPUT makes the camera write the full image to that file instead of
                // returning it in the result Intent.
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(capturePath)));
                startActivityForResult(getImageByCamera, loadType);
            } else {
                UIUtil.showToast(getActivity(), "请确认已经插入SD卡");
            }
        } catch (Exception ex) {
            // Any failure to start, such as no camera activity, is reported as a toast and no
            // result will arrive.
            UIUtil.showToast(getActivity(), "照相机启动失败");
        }
    }

    // 从相册选择图片
    private void pickImage(int loadType) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Limits the picker to images; the chosen item's URI comes back in data for
            // processActivityResultData.
            intent.setType("image/*");
            startActivityForResult(intent, loadType);
        } catch (Exception ex) {
            UIUtil.showToast(getActivity(), "调用系统相册异常");
        }
    }
}
