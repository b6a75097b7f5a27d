/*
 * Runs a request whose response can be cached on disk and chooses between the cache and the
 * network. execute decides the order of the two sources. loadFromNetwork buffers the response so
 * that it can be parsed and also saved, and loadFromCache parses the saved copy and clears it when
 * it no longer parses. The result data must be a ContextResultData, otherwise execute throws.
 */
package com.android.cheyooh.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.response.ContextResultData;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.util.PrefUtil;
import com.android.cheyooh.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CachedRequest extends BaseNetEngine {
  
  protected Context context;
  /**
   * Sent as the timestamp query parameter; execute resets it to "0" whenever the cache is off.
   */
  protected String timestamp = "0"; 

  @Override
  public boolean execute(Context context) {
    LogUtil.info("NetDebug", "url:"+buildUrl(context));
    // Kept in a field because loadFromNetwork and loadFromCache take no context.
    this.context = context;
    
    if ( !( resultData instanceof ContextResultData ) )
      throw new RuntimeException("mResultData instanceof BaseTimestampResultData is false ! m = " + getRequestName());

    if (useCache) {
        if (dataCache != null) {
            File cacheFile = dataCache.getCacheFile();
            if (cacheFile != null && cacheFile.exists()) { // cache is exist
                if (!dataCache.isExpired()) {
                    // A present, unexpired cache is tried first, and the network is used only if
                    // the cache fails to parse.
                    return loadFromCache() || loadFromNetwork();
                }
            } else { // has no cache
                if (TextUtils.isEmpty(dataCache.getUrl())) {
                    // Without a cache file, the cache is given the request URL if it has none, and
                    // the network-or-cache choice below then runs.
                    dataCache.setUrl(buildUrl(this.context));
                }
            }
        }
    } else {
        timestamp = "0";
    }

    // This is also reached with an expired cache, so when offline the stale copy is still parsed.
    if (NetworkUtil.isNetworkAvailable(context)) {
        return loadFromNetwork();
    } else {
        return loadFromCache();
    }
    
  }

  protected boolean loadFromNetwork () {
    boolean result = false;
    InputStream in = openStream(context);
    if (in != null) {
      String statusCode = "";

      ByteArrayOutputStream bos = null;
      try {
        // The whole body is read into memory so that it can be parsed and then written to the
        // cache from the same bytes. If reading fails, the original stream is parsed instead and
        // nothing is saved.
        bos = StreamUtil.readAllBytes(in);
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      
      if (bos != null) {
      	in = new ByteArrayInputStream(bos.toByteArray());
      }
      
      if (this.resultData.parse(in)) {
        if (resultData.hasNewData()) {
          statusCode = this.resultData.getStatusCode()+"";
          // New data is cached only when the status code is 0.
          if ( "0".equals(statusCode) && bos != null) {
            this.dataCache.save(new ByteArrayInputStream(bos.toByteArray()));
          }
        } else {
          // Without new data, a missing cache file is filled from this response; otherwise the
          // cached copy is parsed into the result.
          if (this.dataCache.getCacheFile() == null) {
              if (bos != null) {
            	  this.dataCache.save(new ByteArrayInputStream(
	    				  bos.toByteArray()));
              }
          } else {
              loadFromCache();
          }
        }

        if (bos != null) {
          try {
            bos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        result = true;
      } else {
        // A response that fails to parse falls back to the cache.
        closeStream(in);
        result = loadFromCache();
      }
    } else {
      result = false;
    }
    return result;
  }

  protected boolean loadFromCache() {
    boolean result = false;
    FileInputStream fis = null;

    if (this.dataCache.hasCache()) {
      try {
        fis = this.dataCache.openInputStream();
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      }
    }

    if (fis != null) {
      if (this.resultData.parse(fis)) {
        result = true;
      } else {
        // A cache that fails to parse is deleted, and the saved timestamp for this request name is
        // reset to "0".
        PrefUtil.setTimestamp(context, getRequestName(), "0");
        this.dataCache.clear();
      }
      closeStream(fis);
    }
    return result;
  }

  protected void closeStream(InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected String buildUrl(Context context) {
    String baseUrl = super.buildUrl(context);
    String url = null;
    if (baseUrl == null)
      return url;

    url = baseUrl;
    // A base that already has a query gets "&timestamp=" plus the value; any other base gets
    // "?timestamp=".
    if (baseUrl.indexOf("?") > 0) {
      url = url + "&timestamp=" + timestamp;
    } else {
      url = url + "?timestamp=" + timestamp;
    }
    return url;
  }
}
