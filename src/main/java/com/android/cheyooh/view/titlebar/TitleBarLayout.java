/*
 * Builds the main title bar in code and reads its starting state from the TitleBarLayout styleable
 * attributes. Back and close sit in a left group, action and navigation in a right group, and the
 * title is centred between them; of the buttons, only back starts visible. Clicks on back, close
 * and action go to the TitleBarListener. A click on the navigation text opens a drop-down
 * PopupWindow built from the current NaviItem list, and a row click reports its position. Each
 * navigation click builds a new popup from the list and width set so far.
 */
package com.android.cheyooh.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar of the screens: back, close, title, a right action text and a navigation button that
 * opens a drop-down menu of NaviItems. Layout attributes (styleable TitleBarLayout): titleText,
 * actionText, showAction, showClose, showBack, showNavigation.
 */
public class TitleBarLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Implemented by the screen; nothing is called while no listener is set.
     */
    public interface TitleBarListener {
        void onBackClick();

        void onNaviItemClick(int position);

        void onCloseClick();

        void onActionClick();
    }

    /** One row of the navigation menu. */
    public static class NaviItem {
        /**
         * Drawable resource drawn left of the row text; 0 leaves the row without an icon.
         */
        private final int iconRes;
        private final String text;

        public NaviItem(int iconRes, String text) {
            this.iconRes = iconRes;
            this.text = text;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getText() {
            return text;
        }
    }

    private TextView mBackView;
    private TextView mCloseView;
    private TextView mTitleView;
    private TextView mActionView;
    private TextView mNaviView;
    private TitleBarListener mListener;
    /**
     * Never null, because setNavigationList replaces null with an empty list; an empty list makes
     * the navigation click report position 0 directly.
     */
    private List<NaviItem> mNaviItems = new ArrayList<NaviItem>();
    /**
     * Popup width in dp, converted to pixels only when the menu opens: 150 dp at density 2 gives
     * 300 px.
     */
    private int mPopupWidthDp = 150;
    /**
     * Holds the last popup shown so that a row click can dismiss it.
     */
    private PopupWindow mPopup;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Truncates to whole pixels: 10 dp at density 1.5 gives 15 px.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    private TextView newButton(Context context, int textRes) {
        TextView tv = new TextView(context);
        tv.setText(textRes);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), 0, dp(10), 0);
        tv.setOnClickListener(this);
        return tv;
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults apply only when the layout XML gave no background or minimum height.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        mBackView = newButton(context, R.string.title_bar_back);
        // Ids from R.id let screens find these child views.
        mBackView.setId(R.id.title_bar_back);
        mCloseView = newButton(context, R.string.title_bar_close);
        mCloseView.setId(R.id.title_bar_close);
        // Close, action and navigation start hidden and back starts visible. Without attributes,
        // as from the one-argument constructor, this state stays.
        mCloseView.setVisibility(View.GONE);
        left.addView(mBackView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        left.addView(mCloseView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams leftLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        addView(left, leftLp);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        mActionView = newButton(context, R.string.title_bar_action);
        mActionView.setId(R.id.title_bar_action);
        mActionView.setVisibility(View.GONE);
        mNaviView = newButton(context, R.string.title_bar_more);
        mNaviView.setId(R.id.title_bar_navigation);
        mNaviView.setVisibility(View.GONE);
        right.addView(mActionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        right.addView(mNaviView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightLp);

        mTitleView = new TextView(context);
        mTitleView.setId(R.id.title_bar_title);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setSingleLine(true);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_IN_PARENT);
        // 70 dp margins on both sides keep a long single-line title from running under the side
        // buttons.
        titleLp.leftMargin = dp(70);
        titleLp.rightMargin = dp(70);
        addView(mTitleView, titleLp);

        // Attributes are read only when the view is inflated from XML.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
            CharSequence title = a.getText(R.styleable.TitleBarLayout_titleText);
            if (title != null) {
                mTitleView.setText(title);
            }
            CharSequence action = a.getText(R.styleable.TitleBarLayout_actionText);
            if (action != null) {
                mActionView.setText(action);
            }
            // showAction defaults to whether actionText was given, so naming an action text alone
            // shows the button.
            showActionButton(a.getBoolean(R.styleable.TitleBarLayout_showAction, action != null));
            mCloseView.setVisibility(a.getBoolean(R.styleable.TitleBarLayout_showClose, false)
                    ? View.VISIBLE : View.GONE);
            // Back defaults to visible; close and navigation default to hidden.
            showBackIndicator(a.getBoolean(R.styleable.TitleBarLayout_showBack, true));
            showNavigation(a.getBoolean(R.styleable.TitleBarLayout_showNavigation, false));
            // The TypedArray is recycled once its values have been read.
            a.recycle();
        }
    }

    public void setTitleBarListener(TitleBarListener listener) {
        mListener = listener;
    }

    public void setTitleText(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public String getTitleText() {
        return mTitleView.getText().toString();
    }

    public void setActionText(int resId) {
        mActionView.setText(resId);
        // Setting an action text also shows the action button.
        showActionButton(true);
    }

    public void setActionText(String text) {
        mActionView.setText(text);
        showActionButton(true);
    }

    public void setActionTextSize(int sp) {
        mActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void showActionButton(boolean show) {
        mActionView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBackIndicator(boolean show) {
        mBackView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCloseButton(boolean show) {
        mCloseView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showNavigation(boolean show) {
        mNaviView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPopupWindowWidth(int dpWidth) {
        // Used by the next navigation click; a popup that is already open keeps its width.
        mPopupWidthDp = dpWidth;
    }

    public void setNavigationList(List<NaviItem> items) {
        // The list is kept as given, not copied, so changes made to it later show in the next
        // menu.
        mNaviItems = items != null ? items : new ArrayList<NaviItem>();
    }

    @Override
    public void onClick(View v) {
        // The navigation click is handled before the listener check, so the menu opens even with
        // no listener; only the row clicks need one.
        if (v == mNaviView) {
            showNavigationMenu();
            return;
        }
        if (mListener == null) {
            return;
        }
        if (v == mBackView) {
            mListener.onBackClick();
        } else if (v == mCloseView) {
            mListener.onCloseClick();
        } else if (v == mActionView) {
            mListener.onActionClick();
        }
    }

    /**
     * Without items the navigation button reports position 0 directly; with items it drops down
     * a menu whose rows report their index.
     */
    private void showNavigationMenu() {
        // With an empty list and no listener the click does nothing.
        if (mNaviItems.isEmpty()) {
            if (mListener != null) {
                mListener.onNaviItemClick(0);
            }
            return;
        }
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<NaviItem>(getContext(), android.R.layout.simple_list_item_1,
                mNaviItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 gives a TextView whose text the adapter sets from toString;
                // that text is replaced with the item's text.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                NaviItem item = getItem(position);
                tv.setText(item.getText());
                tv.setTextColor(Color.DKGRAY);
                tv.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
                tv.setCompoundDrawablePadding(dp(8));
                return tv;
            }
        });
        // The final true makes the popup focusable, so it takes focus while it is open.
        mPopup = new PopupWindow(list, dp(mPopupWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set together with outside-touchable so that a touch outside the popup
        // dismisses it.
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes before the position is reported. The position is the row's index
                // in the NaviItem list, counting from 0.
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                if (mListener != null) {
                    mListener.onNaviItemClick(position);
                }
            }
        });
        // Shown below the navigation text, anchored to it.
        mPopup.showAsDropDown(mNaviView);
    }
}
