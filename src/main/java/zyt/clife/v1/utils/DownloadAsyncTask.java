/*
 * Downloads an APK from the URL given as the first execute argument into the public Downloads
 * directory while a horizontal progress dialog shows, then offers it for installation. Calls
 * follow the AsyncTask order: onPreExecute shows the dialog, doInBackground streams the file and
 * publishes percentages that onProgressUpdate applies on the UI thread, and onPostExecute closes
 * the dialog and, on success, calls installApp. installApp opens the system installer only when
 * the file exists and isSignedLikeThisApp finds the running app's package name and signatures in
 * it.
 */
package zyt.clife.v1.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

//异步下载APP
public class DownloadAsyncTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Created in the constructor and used on the UI thread by the pre, progress and post
     * callbacks.
     */
    private ProgressDialog progressDialog = null;
    private Context mContext = null;
    private final int INSTALL_TOKEN = 1;
    /**
     * Shared between doInBackground, which writes the file, and installApp, which reads it back
     * under the same fixed name.
     */
    private File filePath = null;//文件存储路径


    public DownloadAsyncTask(Context context) {
        mContext = context;
        progressDialog = new ProgressDialog(context);
        // Neither back nor an outside touch closes it, so it ends only in onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在下载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }


    /**
     * 开始执行之前调用
     */
    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    /**
     * 在doInBackground调用publishProgress时触发
     * 通过ProgressDialog来更新当前下载的进度
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    /**
     * 后台执行完毕调用，instance为后台执行完的返回值
     */
    @Override
    protected void onPostExecute(Integer instance) {
        progressDialog.dismiss();
        // Runs for both success (1) and failure (null). Only a finished download reaches
        // installApp, whose own existence and signature checks decide whether a prompt appears.
        progressDialog.cancel();
        if (instance != null) {
            installApp();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Fixed file name; installApp rebuilds the same path, so both names must change together.
        String desFile = "zyt_clife_v1.apk";
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            URL url = new URL(params[0]);
            conn = (HttpURLConnection) url.openConnection();
            in = conn.getInputStream();
            //获取下载文件的size
            long contentLength = conn.getContentLength();
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            // Creating the stream replaces any earlier download of the same name.
            out = new FileOutputStream(new File(filePath, desFile));

            // 1 MiB read buffer; each read may return fewer bytes, which is why download_ret is
            // used as the write length.
            byte[] buffer = new byte[1024 * 1024];
            long total = 0;//当前下载的总量
            int download_ret = 0;

            while ((download_ret = in.read(buffer)) != -1) {
                out.write(buffer, 0, download_ret);
                total += download_ret;
                // Percent from bytes so far as a float ratio; e.g. 2,621,440 of 10,485,760 bytes
                // gives 0.25 * 100 = 25.
                publishProgress((int) (((float) total / contentLength) * 100));

                // 长度未知时读到流结束为止
                if (contentLength > 0 && total >= contentLength) {
                    // Stops as soon as the declared length is reached, without waiting for the
                    // server to end the stream.
                    break;
                }
            }
            out.flush();
            // 1 marks success; every exception path instead falls through to return null, which
            // onPostExecute reads as failure.
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the file, then the input stream, then the connection, each close guarded so
            // one failure still lets the rest run.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    //安装apk
    private void installApp() {
        File file = new File(filePath, "zyt_clife_v1.apk");
        if (!file.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(file)) {
            return;
        }

        //跳转到系统安装应用界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Points the installer at the raw file path with the APK MIME type.
        intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    //校验apk包名与签名是否与当前应用一致
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Reads the package name and signatures from the downloaded archive; null means the
            // file could not be parsed as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Requires at least one signature and an element-by-element, same-order match with the
            // installed app's signatures.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package is treated as a failed check.
            e.printStackTrace();
            return false;
        }
    }

}
