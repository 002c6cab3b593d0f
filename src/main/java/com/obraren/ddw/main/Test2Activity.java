/*
 * Test screen for picking, cropping and uploading a picture, with helpers for a third-party login
 * request and for launching another app. The QQ button encodes a fixed nickname for the log and
 * opens the gallery picker. onActivityResult then chains the picked image into a 300 x 300 crop,
 * and the cropped bitmap is shown, written to wode.jpg on external storage and passed to
 * UpLoadFilePersenter. The presenter reports back through the UpLoadFileView methods, which toggle
 * the loading display and toast the result.
 */
package com.obraren.ddw.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obraren.ddw.R;
import com.obraren.ddw.activity.BaseActivity;
import com.obraren.ddw.bean.AppUploadFileBean;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.UserOtherLogin;
import com.obraren.ddw.main.presenter.UpLoadFilePersenter;
import com.obraren.ddw.main.view.UpLoadFileView;
import com.obraren.ddw.network.HttpRequestMD5Utils;
import com.obraren.ddw.utils.ToolsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import rx.Observer;

public class Test2Activity extends BaseActivity  implements UpLoadFileView {

    /* 请求识别码 */
    private static final int CAMERA_REQUEST_CODE = 2;//相机
    /**
     * These request codes let onActivityResult tell the picker, camera and crop results apart.
     */
    private static final int ALBUM_REQUEST_CODE = 1;//相册
    private static final int CROP_REQUEST_CODE = 4;
    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Holds the test nickname set by the QQ button; it is only encoded and logged.
     */
    String nickname;

    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.titleN)
    TextView titleN;
    @Bind(R.id.qq_login)
    Button qqLogin;
    @Bind(R.id.wx_login)
    Button wxLogin;
    @Bind(R.id.imageView)
    ImageView imageView;
    /**
     * Read from the "flag" intent extra in onCreate and only logged in this class.
     */
    int flag;
    public static final String TAG = "Test2Activity";

    UpLoadFilePersenter persenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa);
        ButterKnife.bind(this);

        // Defaults to 0 when the starting intent has no "flag" extra.
        flag=getIntent().getIntExtra("flag",0);

        Log.i("info",":::::::::::::::::::::::::::::::::"+flag);

        persenter=new UpLoadFilePersenter(this);

    }

    /**
     * Both buttons are bound here, but only qq_login has a case; a wx_login click reaches default
     * and does nothing.
     */
    @OnClick({R.id.qq_login, R.id.wx_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qq_login:
                nickname = "张三Look+ Up   \uFF20   ♒" ;
                String noBlankName=ToolsUtils.blankReplace(nickname);
                try {
                    // The encoded name is only logged. UTF-8 is always supported, so the catch
                    // branch is not expected to run.
                    String nikename= URLEncoder.encode(noBlankName,"UTF-8");
                    Log.i("info","编码后的nikename:::"+nikename);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            // Picks one image from the external media store; the chosen URI comes back to
            // onActivityResult under ALBUM_REQUEST_CODE.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    IMAGE_UNSPECIFIED);
             startActivityForResult(intent, ALBUM_REQUEST_CODE);

                break;
                default:
                break;
        }
    }

    /**
     * Asks a crop activity for a square 1:1 cut scaled to 300 x 300. With return-data true, the
     * bitmap comes back inside the result extras under "data", which the CROP_REQUEST_CODE branch
     * reads.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * 检测sdCard是否可用
     * @return
     */
    private boolean isSDCardCanUser()
    {
        // True only in the MEDIA_MOUNTED state, which means mounted with read and write access; a
        // read-only mount returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by request code alone and resultCode is not consulted, so the album
        // and crop branches depend on the data null checks to stop.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                Log.i(TAG, "相册，开始裁剪");
                Log.i(TAG, "相册 [ " + data + " ]");
                if (data != null) {
                    startCrop(data.getData());

                }
                break;
            case CAMERA_REQUEST_CODE:
                Log.i(TAG, "相机, 开始裁剪");
                // Crops a fixed temp.jpg at the external storage root without checking that the
                // file exists.
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                startCrop(uri);
                break;
            case CROP_REQUEST_CODE:

                Log.i(TAG, "相册裁剪成功");
                Log.i(TAG, "裁剪以后 [ " + data + " ]");
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // A cropper that returns no "data" bitmap gives nothing to show or upload.
                    if (extras != null && extras.getParcelable("data") != null) {
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)

                        imageView.setImageBitmap(photo);

                        // Written to wode.jpg and uploaded; the upload callbacks delete that file again.
                        saveBitmap2file(photo,"wode.jpg");

                        String newpath = Environment.getExternalStorageDirectory() + "/wode.jpg";
                        File file = new File(newpath);
                        // The if covers only the log line; getUploadFile runs whether or not the
                        // file was written.
                        if (file.exists())
                        Log.i("info", "图片地址：：" + newpath);
                        persenter.getUploadFile(newpath);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to the root of external storage and returns the
     * result of compress(), or false when the file cannot be opened.
     */
    static boolean  saveBitmap2file(Bitmap bmp,String filename) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The stream is closed whether or not compress succeeded; a close failure is only printed
        // and does not change the returned value.
        boolean saved = bmp.compress(format, quality, stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saved;
    }

    /*
     * 第三方登录请求
     */
    public void getLoginRequest(String openId, String nickName, String headImg, String type,String token,String puserid) {
        // Both branches of onNext show the server message; onError shows the error's.
        HttpRequestMD5Utils.getInstance().getLogin(openId,nickName, headImg, type, token,puserid, new Observer<BaseResponse<List<UserOtherLogin>>>() {
            // Completion does nothing; all feedback comes from onNext or onError.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(Test2Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResponse<List<UserOtherLogin>> response) {
                if(response.getState()==0){
                    Toast.makeText(Test2Activity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.i("info","返回：："+response.getMessage());
                }else {
                    Toast.makeText(Test2Activity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.i("info","返回：："+response.getMessage());
                }
            }
        });
    }


    @Override
    public void showProgress() {
        // Progress is shown and hidden with BaseActivity's loading helpers.
        showLoadding();
    }

    @Override
    public void hideProgress() {
        dismissLoadding();
    }

    @Override
    public void loadDataSuccess(BaseResponse<List<AppUploadFileBean>> response) {

        String path= Environment.getExternalStorageDirectory()+"/wode.jpg";
        File file = new File(path);
        // delete returns false without throwing when the file is missing, as after a failed save,
        // so the toast still shows.
        file.delete();
        showToast(response.getMessage());
    }

    @Override
    public void loadDataError(Throwable e) {
        String path= Environment.getExternalStorageDirectory()+"/wode.jpg";
        File file = new File(path);
        file.delete();
        showToast(e.getMessage());
    }

    /**
     * Starts the launcher intent of a fixed package. Any exception from getting or starting it
     * falls back to a browser view of a fixed web page.
     */
    private void openApp()  {
        try {
            PackageManager packageManager = getPackageManager();//获取packagemanager
            Intent intent=packageManager.getLaunchIntentForPackage("com.obraren.zctx");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //打开网页
            Intent intent = new Intent();
            intent .setAction(Intent.ACTION_VIEW);
            intent .setData(Uri.parse("http://weixin.qq.com/"));
            startActivity(intent );
        }
    }

    private void  doStartApplicationWithPackageName(String packagename) {

        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            // A package that is not installed throws NameNotFoundException, which is printed and
            // leaves packageinfo null, so the method returns.
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // Only the first launcher activity found is used when the package declares several.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            // An explicit component sends the start to exactly that activity instead of resolving
            // the intent again.
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

}
