/*
 * Downloads a URL by HTTP GET into a file under the app cache directory and reports to a listener
 * on the UI thread. doInBackground publishes the code 0, then fetch streams the body to disk and
 * publishes the code 1 as progress advances. onProgressUpdate maps these codes to onStart and
 * onProgress, reading the byte counts from fields. onPostExecute calls onSuccess with the saved
 * path, or onFailure when fetch returned null. Before writing, older files with the same base
 * name, extension and millisecond stamp are deleted.
 */
package com.android.cheyooh.net.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.cheyooh.util.AppPaths;
import com.android.cheyooh.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public class DownloadTask extends AsyncTask<Void, Long, Void> {
	
	public DownloadTask(Context context, String url, String tag, int requestType) {
		super();
		
		this.url = url;
		this.tag = tag;
		this.requestType = requestType;

		// Both counters are written on the worker thread and read on the UI thread in
		// onProgressUpdate.
		downloadedBytes = 0;
		totalBytes = 0;
	}
	
	public void setListener(DownloadTaskListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// 0 is a signal code, not a byte count. onProgressUpdate turns it into onStart on the UI
		// thread.
		publishProgress(0L);
		this.resultPath = fetch();
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		
		// values[0] carries only a code: 0 for start, 1 for progress. The actual counts come from
		// downloadedBytes and totalBytes.
		if (values[0] == 0) {
			if (null != listener) {
				listener.onStart(this, tag, requestType);
			}
		}
		else if (values[0] == 1) {
			if (null != listener) {
				listener.onProgress(this, requestType, tag, downloadedBytes, totalBytes);
			}			
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (null != listener) {
	        // A null path means fetch hit one of its failure returns.
	        if (null == resultPath) {
				listener.onFailure(this, tag, requestType);
			}
	        else {
	        	listener.onSuccess(this, tag, requestType, resultPath);
			}
        } 
	}
	
	/**
	 * 获取下载的url路径
	 * @return 下载的url
	 */
	public String getUrl() {
		return url;
	}
	
	private String fetch() {
		InputStream in = null;
		HttpURLConnection conn = null;
		FileOutputStream out = null;

		try {
			URL u;
			
			try {
				u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
			}
			catch (Exception e) {
				return null;
			}

			// 30 s limit for connecting and for each read.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			
			NetworkUtil.setRequestHeaders(conn);

			conn.connect();
		} 
		catch (SocketTimeoutException e) {
			conn.disconnect();
			return null;
		}
		catch (Exception e) {
			conn.disconnect();
			return null;
		}
		
		try {
			// Any status other than 200 counts as failure.
			if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
				conn.disconnect();
				return null;
			}

			Map<String, String> headerMap = NetworkUtil.getResponseHeaders(conn);
			String length = headerMap.get("content-length");
			
			// A missing or blank length becomes 0 and aborts below. A non-numeric value throws and
			// is caught as failure.
			if (length == null || TextUtils.equals(length.trim(), "")) {
				totalBytes = 0;
			} else {
				totalBytes = Long.valueOf(length);
			}
			
			if (totalBytes == 0) {
				conn.disconnect();
				return null;
			}
		} catch (Exception e) {
			conn.disconnect();
			return null;
		}
		
		try {
			in = conn.getInputStream();
			
			// 单次读取的数据最大为256K
			byte[] buff = new byte[0x40000];
			
			File f = createTargetFile();
			if (null == f) {
				return null;
			}
			
			out = new FileOutputStream(f);

			long bytes;
			long now = System.currentTimeMillis();
			
			// On cancel the loop stops early. AsyncTask then calls onCancelled instead of
			// onPostExecute, so the partial file's path is not delivered.
			while (!this.isCancelled() && -1 != (bytes = in.read(buff, 0, buff.length))) {
				out.write(buff, 0, (int) bytes);
				
				downloadedBytes += bytes;
				
				long then = System.currentTimeMillis();
				// Besides the 500 ms throttle, reaching exactly totalBytes forces an update, so
				// the final full count is reported even if it arrives within 500 ms of the
				// previous one.
				if ((then - now) > 500 || downloadedBytes == totalBytes) {
					// 最少500毫秒通知一次
					now = then;
					this.publishProgress(1L);
				}
			}
			
			return f.getAbsolutePath();
		}
		catch (Exception e) {
			conn.disconnect();
		} 
		finally {
			if (null != in) {
				try {
					in.close();
				} 
				catch (IOException e2) {
					
				}
			}

			if (null != out) {
				try {
					out.close();
				} 
				catch (IOException e2) {
					
				}
			}
		}
		
		// Reached only when an exception was thrown while opening the stream, creating the file or
		// copying.
		return null;
	}
	
	/**
	 * Builds the name as base + current millis + extension. For example, ".../logo.png?w=1" gives
	 * "logo<millis>.png" in the cache directory.
	 */
	private File createTargetFile() {
		String cacheRoot = AppPaths.cacheDir;
		parseFileName();
		File targetFile = new File(cacheRoot, fileBaseName + System.currentTimeMillis() + fileExtension);
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}
		
		// 删除以此文件名为基础文件名的已存在文件
		File[] files = targetFile.getParentFile().listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				// Accepts only names of the form base + all-digit stamp + extension, where the
				// stamp has as many digits as the current time in milliseconds. So "logo12.png" is
				// kept, while an earlier "logo<millis>.png" is deleted.
				if (!filename.startsWith(fileBaseName) || !filename.endsWith(fileExtension)
						|| filename.length() <= fileBaseName.length() + fileExtension.length()) {
					return false;
				}
				String stamp = filename.substring(fileBaseName.length(), filename.length() - fileExtension.length());
				return stamp.matches("\\d+") && stamp.length() == String.valueOf(System.currentTimeMillis()).length();
			}
		});
		if (files != null && files.length > 0) {
			for (File file : files) {
				file.delete();
			}
		}
		
		// 删除已存在文件
		if (targetFile.exists()) targetFile.delete();	
		
		return targetFile;
	}
	
	/**
	 * Splits the last path segment at its first dot, so "a.b.png" gives base "a" and extension
	 * ".b.png". A segment with no dot makes substring throw, which fetch catches as a failed
	 * download.
	 */
	private void parseFileName() {
		int paramBeginIndex = url.lastIndexOf("/");
		String filename = url.substring(paramBeginIndex + 1);
		int fileTypeBeginIndex = filename.indexOf(".");
		fileBaseName = filename.substring(0, fileTypeBeginIndex);
		fileExtension = filename.substring(fileTypeBeginIndex);
		// 有些获取扩展名的地址中，可能有"?width=165&height=100"这样的内容，此处进行过滤
		int paramsStartPos = fileExtension.indexOf("?");
		if (paramsStartPos != -1) {
			fileExtension = fileExtension.substring(0, paramsStartPos);
		}
	}

	private String url;
	private String resultPath;
	private String fileBaseName;
	private String fileExtension;
	private String tag;
	private DownloadTaskListener listener;
	private long downloadedBytes;
	private long totalBytes;
	private int requestType;

	public interface DownloadTaskListener {
		public void onStart(DownloadTask sender, String tag, int type);
		public void onSuccess(DownloadTask sender, String tag, int type, String savePath);
		public void onProgress(DownloadTask sender, int type, String tag, long downloadedBytes, long totalbytes);
		public void onFailure(DownloadTask sender, String tag, int type);
	}
	
	/**
	 * Two tasks are equal when their URLs are equal, whatever their tag, type or listener.
	 */
	@Override
	public boolean equals(Object o) {
		if (null != o) {
			DownloadTask task = (DownloadTask)o;
			return url.equals(task.getUrl());
		}
		
		return false;
	}
}
