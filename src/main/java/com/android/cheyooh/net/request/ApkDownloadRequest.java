/*
 * Downloads an APK over HTTP into AppPaths.downloadDir, resuming from a partial ".temp" file when
 * one exists. execute builds a signed URL, then makes a probe GET through checkResponse that sets
 * fileName and fileSize. It then opens a second GET with a Range header starting at the temp
 * file's length and writes the body at that offset. Percentages go to the listener while it
 * writes. If cancel was not called, the temp file is renamed to getDownloadPath.
 */
package com.android.cheyooh.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.util.AppPaths;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ApkDownloadRequest extends BaseNetEngine {
    private String baseUrl;
    private String fileName;
    /**
     * Content-Length from the probe; it is the divisor for progress and the end of the Range
     * header.
     */
    private int fileSize;
    private ProgressListener listener;
    /**
     * Set by cancel and checked before each buffer read in execute; nothing clears it, so a later
     * execute on this object writes no bytes and returns false.
     */
    private boolean downloadCancelled;
    
    public ApkDownloadRequest(String url, ProgressListener listener){
        this.baseUrl = url;
        this.listener = listener;
    }
    
    @Override
    public void cancel(){
        downloadCancelled = true;
    }
    
    /**
     * 获取下载之后apk的安装路径
     * @return
     */
    public String getDownloadPath(){
        // fileName is null until checkResponse sets it, so this path is only meaningful after
        // execute has passed the probe.
        return AppPaths.downloadDir + File.separator + fileName;
    }
    
    /**
     * 在url上加上uid、版本、渠道和校验key
     */
    @Override
    protected String buildUrl(Context context){
        if(TextUtils.isEmpty(baseUrl)){
            return null;
        }
        String uid = UserInfo.getUid(context);
        //没有执行自动注册
        if(uid == null) {
            LogUtil.error("APKDownloadNetEngine", "has not auto register..");
            return null;
        }
        if(baseUrl.indexOf("?") > 0){
            baseUrl += "&uid=" + uid;
        } else {
            baseUrl += "?uid=" + uid;
        }
        //version name
        String versionName = NetworkUtil.getVersionName(context);
        baseUrl += "&ver=" + versionName;
        //channel id
        String channelId = NetworkUtil.getChannel(context);
        String encodedChannel;
        try {
            // The URL gets the encoded channel, but the key below hashes the raw channelId.
            encodedChannel = URLEncoder.encode(channelId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedChannel = channelId;
        }
        baseUrl += "&channel=" + encodedChannel;
        // The key is the MD5 of uid, the sign key, the version name and the channel joined in that
        // order.
        String signKey = HashUtil.md5(uid + NetworkUtil.getSignKey() + versionName + channelId);
        baseUrl += "&key=" + signKey;
        baseUrl += "&tagversion=va";
        return baseUrl;
    }
    
    /**
     * 创建GET连接
     */
    private HttpURLConnection openGetConnection(String url){
        try {
            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            // Only a 10-second connect timeout is set; reads use the connection's default.
            conn.setConnectTimeout(10*1000);
            conn.setRequestMethod("GET");
            return conn;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 检查网络回复
     */
    private boolean checkResponse(String url){
        HttpURLConnection conn = openGetConnection(url);
        if(conn == null){
            return false;
        }
        // The name comes from the built URL, so extractFileName must strip the appended query.
        fileName = extractFileName(url);
        // Rejecting "." and ".." keeps the download path from naming the directory or its parent.
        if(TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)){
            LogUtil.error("APKDownloadNetEngine", "invalid download file name");
            conn.disconnect();
            return false;
        }
        try {
            //检查回复码
            int respCode = conn.getResponseCode();
            // The probe accepts only 200; any other code ends the download.
            if(respCode != HttpURLConnection.HTTP_OK){
                LogUtil.error("APKDownloadNetEngine", "http code error:" + respCode);
                return false;
            }
            //检查回复的文件大小
            fileSize = conn.getContentLength();
            // getContentLength returns -1 when the length is unknown, which fails this check.
            if(fileSize <= 0){
                LogUtil.warn("APKDownloadNetEngine", "download file is not find....");
                return false;
            }
            conn.disconnect();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 开始执行网络请求
     */
    @Override
    public boolean execute(Context context){
        File file = new File(AppPaths.downloadDir);
        if(!file.exists()){
            file.mkdirs();
        }
        String url = buildUrl(context);
        
        if(!checkResponse(url)){
            return false;
        }
        
        try {
            String downloadPath = AppPaths.downloadDir + File.separator + fileName + ".temp";
            //读取本地文件已经大小
            long tempSize = 0;
            File tempFile = new File(downloadPath);
            if(!tempFile.exists()){
                tempFile.createNewFile();
            } else {
                tempSize = tempFile.length();
            }
            // A temp file larger than the server's file cannot be a prefix of it, so it restarts
            // from zero, e.g. temp 1200 with fileSize 1000.
            if(tempSize > fileSize){
                tempFile.delete();
                tempFile.createNewFile();
                tempSize = 0;
            }
            //发起请求
            HttpURLConnection conn = openGetConnection(url);
            //指定写入位置
            conn.setRequestProperty("Range","bytes="+tempSize+"-"+fileSize);
            //获取返回的文件流传
            InputStream inStream = conn.getInputStream();
            // A 200 means the server ignored the Range and is sending the whole body, so writing
            // restarts at offset 0; a 206 keeps the resume offset.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                tempSize = 0;
            }
            byte[] buffer = new byte[1024];
            int offset = 0;
            //将剩余的文件写入本地
            RandomAccessFile out = new RandomAccessFile(tempFile, "rwd");
            out.seek(tempSize);
            int progress = 0;
            long downloadSize = tempSize;
            while(!downloadCancelled && ((offset = inStream.read(buffer)) != -1)) {
                out.write(buffer,0,offset);
                //write bytes count
                downloadSize += offset;
                //callback
                if(listener != null){
                    // Float math avoids int overflow on large sizes, e.g. 512 of 2048 bytes gives
                    // 25.
                    progress = (int)((float)downloadSize / (float)fileSize * 100);
                    listener.onProgress(progress);
                }
            }
            out.close();
            conn.disconnect();
            
            //文件下载完成之后rename文件，未完成不执行
            if(!downloadCancelled){
                // The old APK is deleted first so renameTo can take its name.
                File downFile = new File(getDownloadPath());
                if(downFile.exists()){
                    downFile.delete();
                }
                tempFile.renameTo(downFile);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * extract the file name from url
     * @param url
     * @return
     */
    private String extractFileName(String url) {
        int end = url.indexOf("?") == -1 ? url.length(): url.indexOf("?");
        String path = url.substring(0, end);
        int start = path.lastIndexOf("/") + 1;
        return new File(path.substring(start)).getName();
    }
    
    /**
     * onProgress runs on the thread that called execute, once for each buffer written.
     */
    public static interface ProgressListener {
        /**
         * progress value (0-100)
         */
        void onProgress(int progress);
    }
}
