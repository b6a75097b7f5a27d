/*
 * Replaces Robolectric's TabHost and TabSpec shadows with ones that forward each call to the real
 * framework code, so tab indicators end up in the TabWidget as on a device. Each @Implementation
 * method hands its call to a reflector interface whose methods are marked @Direct, which invokes
 * the framework's own method instead of the shadow again; without @Direct the call would come back
 * into this shadow. Real covers TabHost and RealSpec covers TabSpec, and their method signatures
 * must match the framework's exactly for the reflector to bind.
 */
package com.android.cheyooh.car;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own TabHost shadow puts the tab indicators into the host instead of its TabWidget
 * (so getTabWidget().getChildAt(i) is null); this one lets TabHost work as on a device.
 */
@Implements(TabHost.class)
public class TabHostAsOnDevice extends ShadowTabHost {

    /**
     * Filled in by Robolectric with the TabHost this shadow belongs to, and needed by real() for
     * every forwarded call.
     */
    @RealObject
    private TabHost host;

    @Implementation
    protected TabHost.TabSpec newTabSpec(String tag) {
        return real().newTabSpec(tag);
    }

    @Implementation
    protected void addTab(TabHost.TabSpec tabSpec) {
        real().addTab(tabSpec);
    }

    @Implementation
    protected void setCurrentTab(int index) {
        real().setCurrentTab(index);
    }

    @Implementation
    protected void setCurrentTabByTag(String tag) {
        real().setCurrentTabByTag(tag);
    }

    @Implementation
    protected int getCurrentTab() {
        return real().getCurrentTab();
    }

    @Implementation
    protected String getCurrentTabTag() {
        return real().getCurrentTabTag();
    }

    @Implementation
    protected void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
        real().setOnTabChangedListener(l);
    }

    @Implementation
    protected View getCurrentView() {
        return real().getCurrentView();
    }

    /**
     * The method the tests rely on: the real widget holds the indicators, so getChildAt on it
     * returns the tab views.
     */
    @Implementation
    protected TabWidget getTabWidget() {
        return real().getTabWidget();
    }

    /**
     * A reflector is made on each call and bound to this shadow's host.
     */
    private Real real() {
        return reflector(Real.class, host);
    }

    /** The tabs' specs as on a device too (Robolectric's keep the indicator to themselves). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec extends ShadowTabHost.ShadowTabSpec {

        /**
         * The TabSpec this shadow belongs to, filled in by Robolectric.
         */
        @RealObject
        private TabHost.TabSpec spec;

        @Implementation
        protected String getTag() {
            return reflector(RealSpec.class, spec).getTag();
        }

        @Implementation
        protected TabHost.TabSpec setIndicator(View view) {
            // Keeping the real setIndicator stores the view on the spec itself, which the real
            // addTab then places in the widget.
            return reflector(RealSpec.class, spec).setIndicator(view);
        }

        @Implementation
        protected TabHost.TabSpec setIndicator(CharSequence label) {
            return reflector(RealSpec.class, spec).setIndicator(label);
        }

        @Implementation
        protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
            return reflector(RealSpec.class, spec).setContent(factory);
        }

        @Implementation
        protected TabHost.TabSpec setContent(int viewId) {
            return reflector(RealSpec.class, spec).setContent(viewId);
        }
    }

    /**
     * Bound to TabSpec so each method reaches the real spec's code, bypassing the shadow above.
     */
    @ForType(TabHost.TabSpec.class)
    interface RealSpec {
        @Direct
        String getTag();

        @Direct
        TabHost.TabSpec setIndicator(View view);

        @Direct
        TabHost.TabSpec setIndicator(CharSequence label);

        @Direct
        TabHost.TabSpec setContent(TabHost.TabContentFactory factory);

        @Direct
        TabHost.TabSpec setContent(int viewId);
    }

    @ForType(TabHost.class)
    interface Real {
        @Direct
        TabHost.TabSpec newTabSpec(String tag);

        @Direct
        void addTab(TabHost.TabSpec tabSpec);

        @Direct
        void setCurrentTab(int index);

        @Direct
        void setCurrentTabByTag(String tag);

        @Direct
        int getCurrentTab();

        @Direct
        String getCurrentTabTag();

        @Direct
        void setOnTabChangedListener(TabHost.OnTabChangeListener l);

        @Direct
        View getCurrentView();

        @Direct
        TabWidget getTabWidget();
    }
}
