/*
 * Dialog showing a captcha image, a text field for the answer, a title and two buttons that
 * callers configure. The image is given as a Bitmap, or as a URL loaded on a new thread; the
 * result is posted back through a main-looper Handler into setCaptchaImage(Bitmap). A failed load
 * gives a null bitmap, which leaves the image and the tip as they were. The setters return the
 * dialog so they can be chained.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.NetworkUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 输入验证码弹出框
 */
public class CaptchaDialog extends Dialog {

    private ImageView mCaptchaImageView = null;
    private EditText mEditTextView = null;
    private Button mLeftBtn = null;
    private Button mRightBtn = null;
    private TextView mTitleTv = null;
    private TextView mImageTip = null;
    /**
     * Bound to the context's main looper, so posted runnables update views on the UI thread.
     */
    private Handler mHandler;
    
    public CaptchaDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        // Must come before setContentView, because Android rejects window features once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.captcha_code_dialog);
        initViews();
        
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mTitleTv = (TextView) findViewById(R.id.title_text);
        mCaptchaImageView = (ImageView) findViewById(R.id.captcha_image);
        mEditTextView = (EditText) findViewById(R.id.captcha_edit);
        mImageTip = (TextView) findViewById(R.id.captcha_dialog_tip);
        mLeftBtn = (Button) findViewById(R.id.captcha_dialog_left_btn);
        mRightBtn = (Button) findViewById(R.id.captcha_dialog_right_btn);
    }

    /**
     * 设置验证码图片
     */
    public CaptchaDialog setCaptchaImage(Bitmap bmp) {
        if (null != bmp) {
            // Images wider than 100 px make the view 140 dp tall; the layout params are assumed to
            // be RelativeLayout ones.
            if (bmp.getWidth() > 100) {
              RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCaptchaImageView.getLayoutParams();
              lp.height = DensityUtil.dip2px(getContext(), 140);
              mCaptchaImageView.setLayoutParams(lp);
            }
            mCaptchaImageView.setImageBitmap(bmp);
            // The tip is hidden only once a real image is shown.
            if (mImageTip != null) mImageTip.setVisibility(View.GONE);
        }

        return this;
    }
    
    /**
     * 设置验证码图片url -- 该方法的效果 就是setCaptchaImage(Bitmap bmp);
     */
    public CaptchaDialog setCaptchaImage(final String url){
    	
    	// Network I/O runs off the UI thread; each call starts a new thread, and a later result
    	// overwrites an earlier one.
    	new Thread(){
    		@Override
    		public void run() {
    			Bitmap bmp = getBitmapFromNet(url);
    			// Also posts when bmp is null; the Bitmap overload then does nothing.
    			mHandler.post(new CaptchaRunnable(CaptchaDialog.this, bmp));
    		};
    	}.start();
    	
    	return this;
    	
    }
    
    /**
     * 根据图片url 获取图片
     */
    private Bitmap getBitmapFromNet(String url){
    	if (null == url) return null;
    	Bitmap bmp = null;
    	try {
			  URL imageUrl = new URL(url);
			  HttpURLConnection connection;
			  // On Wi-Fi the connection comes from NetworkUtil.openProxyConnection, otherwise
			  // straight from the URL.
			  if (NetworkUtil.isWifiNetwork(getContext())) {
				  connection = NetworkUtil.openProxyConnection(url);
			  } else {
				  connection = (HttpURLConnection) imageUrl.openConnection();
			  }
			  // Connect and read each wait up to 30 s, which bounds how long the loader thread can
			  // block.
			  connection.setConnectTimeout(30000);
			  connection.setReadTimeout(30000);
			  connection.setInstanceFollowRedirects(true);
			  NetworkUtil.configureConnection(connection);
			  InputStream in = connection.getInputStream();
			  bmp = decodeCache(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    	return bmp;
    }
    
    /**
     * 根据图片输入流创建bitmap
     */
    private Bitmap decodeCache(InputStream inputStream) {
    	Bitmap bmp = null;
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	try {
			bmp = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    	
    	return bmp;
    }

    /**
     * 设置左侧button文字与点击事件, 为空时不更改
     * 
     * @param l
     *            监听器
     */
    public CaptchaDialog showLeftButton(String btnText, View.OnClickListener l) {
        // Null or empty text keeps the layout's label, and a null listener keeps the current
        // handler.
        if (null != btnText && !"".equals(btnText)) {
            mLeftBtn.setText(btnText);
        }

        if (null != l) {
            mLeftBtn.setOnClickListener(l);
        }

        return this;
    }

    /**
     * 设置右侧button文字与点击事件, 为空时不更改
     */
    public CaptchaDialog showRightButton(String btnText, View.OnClickListener l) {
        if (null != btnText && !"".equals(btnText)) {
            mRightBtn.setText(btnText);
        }

        if (null != l) {
            mRightBtn.setOnClickListener(l);
        }

        return this;
    }

    /**
     * 获取输入的验证码
     */
    public String getInputWords() {
        // Returns the raw text as typed, with no trimming.
        return mEditTextView.getText().toString();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // D-pad keys are consumed, so focus cannot be moved with them; other keys go through the
        // normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 重写setTitle方法, 功能：设置title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Writes to the layout's own title view, since the window has no title bar.
        mTitleTv.setText(title);
    }
    
    /**
     * Static, so it holds only the dialog and the bitmap it is given; run calls the Bitmap
     * overload on the main thread.
     */
    private static class CaptchaRunnable implements Runnable {
    	
    	private CaptchaDialog mDlg;
    	private Bitmap mBitmap;
    	
    	public CaptchaRunnable(CaptchaDialog dlg, Bitmap bitmap) { 
    		mDlg = dlg;
    		mBitmap = bitmap;
		}

		@Override
		public void run() {
			mDlg.setCaptchaImage(mBitmap);
		}
    }
}
