/*
 * Checks for a newer app version and offers its download. checkUpdate fetches base_url plus
 * version.json on an IO thread, then on the main thread compares its "version" field with the
 * installed version name. A newer version opens a dialog that only its buttons can close. Download
 * opens apkUrl with ACTION_VIEW for a result under REQUEST_DOWNLOAD. Cancel, and with isToast also
 * the no-update case, go back through UpdateManagerResponse, which the passed activity must
 * implement because it is cast to it.
 */
package com.obraren.ddw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obraren.ddw.R;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 自动更新：向后台查询最新版本，有新版本时提示下载
 */
public class UpdateManager {

    /**
     * 下载新版本的请求码，WelcomeActivity.onActivityResult 读取
     */
    public static final int REQUEST_DOWNLOAD = 100;

    private Context mContext;

    /**
     * Set while the update dialog shows and cleared by either button, so a caller can hold its
     * next step through isUpdating.
     */
    private boolean updating;//更新对话框等待用户选择

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public interface UpdateManagerResponse {

        void noUpdate();

        void cancelUpdate();
    }

    /**
     * @param isToast 没有新版本时是否提示，并回调 noUpdate()
     */
    public void checkUpdate(final Activity activity, final boolean isToast) {
        // mContext supplies the URL and the installed version, while the activity passed in hosts
        // the dialog and receives callbacks.
        final String url = mContext.getString(R.string.base_url) + "version.json";
        Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                Request request = new Request.Builder().url(url).build();
                // execute blocks, which is why this runs on Schedulers.io(). A failed request, an
                // empty body or non-JSON text all end in onError.
                return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check is handled exactly like having the newest version.
                        noNewVersion(activity, isToast);
                    }

                    @Override
                    public void onNext(JSONObject version) {
                        String newest = version.optString("version");
                        // A missing version field reads as empty, which counts as 0 and is never
                        // newer. For example, 2.0 against an installed 1.0 gives 1, so the dialog
                        // opens.
                        if (AppInfoUtils.compareVersion(newest, AppInfoUtils.getVersion(mContext)) > 0) {
                            showUpdateDialog(activity, newest, version.optString("apkUrl"));
                        } else {
                            noNewVersion(activity, isToast);
                        }
                    }
                });
    }

    public boolean isUpdating() {
        return updating;
    }

    private void noNewVersion(Activity activity, boolean isToast) {
        // With isToast false nothing happens here: there is no toast and no noUpdate callback.
        if (isToast) {
            Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
            ((UpdateManagerResponse) activity).noUpdate();
        }
    }

    private void showUpdateDialog(final Activity activity, String newest, final String apkUrl) {
        updating = true;
        // Not cancelable, so back presses or outside taps cannot close it and updating is cleared
        // only by the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(activity.getString(R.string.update_message, newest))
                .setCancelable(false)
                .setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updating = false;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                        // The result returns to the activity's onActivityResult under
                        // REQUEST_DOWNLOAD, and this class does nothing more with it.
                        activity.startActivityForResult(intent, REQUEST_DOWNLOAD);
                    }
                })
                .setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updating = false;
                        ((UpdateManagerResponse) activity).cancelUpdate();
                    }
                })
                .show();
    }
}
