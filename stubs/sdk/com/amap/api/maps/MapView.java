// Stand-in for the AMap SDK's map view (com.amap.api.maps.MapView): a plain FrameLayout that draws
// its AMap (a plain ground, the polylines, the markers' icons and the my-location icon), shows the
// open info window above its marker, pans when dragged and hands taps to the map. No map tiles are
// fetched. The map reports itself loaded once the view is first on screen. Written from the app's
// calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

    private static final int GROUND = Color.rgb(0xEE, 0xEB, 0xE3);

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
            invalidate();
        }
    };
    private View infoWindow;
    private float downX;
    private float downY;
    private boolean dragging;
    private CameraPosition dragStart;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        map.onCreate(savedInstanceState);
    }

    public void onResume() {
        map.onResume();
    }

    public void onPause() {
        map.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        map.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        map.onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onLoaded();
            }
        });
    }

    // ---------------------------------------------------------------- for the map

    int mapWidth() {
        int w = getWidth();
        return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        int h = getHeight();
        return h > 0 ? h : getResources().getDisplayMetrics().heightPixels;
    }

    void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            relayout.run();
        } else {
            post(relayout);
        }
    }

    void showInfoWindowView(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    /** The top-most visible marker whose icon covers x, y. */
    Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = map.getMapScreenMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            float[] box = iconBox(m, projection);
            if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                return m;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker owner = map.infoWindowMarker();
        if (infoWindow != null && owner != null && owner.getPosition() != null) {
            float[] box = iconBox(owner, map.getProjection());
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = Math.round((box[0] + box[2]) / 2f - w / 2f);
            int t = Math.round(box[1] - h);
            infoWindow.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(GROUND);
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : map.polylines()) {
            List<LatLng> points = line.getPoints();
            if (!line.isVisible() || points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = projection.toScreenLocation(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.getMapScreenMarkers()) {
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            float[] box = iconBox(m, projection);
            Bitmap icon = iconOf(m.getIcons().isEmpty() ? null : m.getIcons().get(0));
            if (icon != null) {
                canvas.drawBitmap(icon, box[0], box[1], paint);
            } else {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawOval(box[0], box[1], box[2], box[3], paint);
            }
        }
        drawMyLocation(canvas, projection);
    }

    private void drawMyLocation(Canvas canvas, Projection projection) {
        Location location = map.getMyLocation();
        if (!map.isMyLocationEnabled() || location == null) {
            return;
        }
        MyLocationStyle style = map.myLocationStyle();
        Point p = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        if (location.hasAccuracy()) {
            float r = location.getAccuracy() / projection.metersPerPixel(location.getLatitude());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style == null ? 0x203377FF : style.getRadiusFillColor());
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style == null ? 1f : style.getStrokeWidth());
            paint.setColor(style == null ? 0xFF3377FF : style.getStrokeColor());
            canvas.drawCircle(p.x, p.y, r, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        Bitmap icon = iconOf(style == null ? null : style.getMyLocationIcon());
        if (icon != null) {
            canvas.save();
            canvas.rotate(map.myLocationRotateAngle(), p.x, p.y);
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, paint);
            canvas.restore();
        } else {
            paint.setColor(Color.rgb(0x33, 0x77, 0xFF));
            canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }

    private Bitmap iconOf(BitmapDescriptor descriptor) {
        return descriptor == null ? null : descriptor.getBitmap(getContext());
    }

    /** left, top, right, bottom of the marker's icon on screen; a dot of 24 dp without an icon. */
    private float[] iconBox(Marker m, Projection projection) {
        Point p = projection.toScreenLocation(m.getPosition());
        Bitmap icon = iconOf(m.getIcons().isEmpty() ? null : m.getIcons().get(0));
        float size = 24 * getResources().getDisplayMetrics().density;
        float w = icon == null ? size : icon.getWidth();
        float h = icon == null ? size : icon.getHeight();
        float left = p.x - m.getOptions().getAnchorU() * w;
        float top = p.y - m.getOptions().getAnchorV() * h;
        return new float[] {left, top, left + w, top + h};
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag that pans and a tap are handled in this stub, so pinch zoom,
        // rotation and fling do nothing. The AMap SDK map answers those gestures by default.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            dragging = false;
            dragStart = map.getCameraPosition();
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dragging || dx * dx + dy * dy > slop * slop) {
                dragging = true;
                Projection start = new Projection(dragStart, mapWidth(), mapHeight());
                Point center = new Point(Math.round(mapWidth() / 2f - dx), Math.round(mapHeight() / 2f - dy));
                map.moveCamera(CameraUpdateFactory.newLatLng(start.fromScreenLocation(center)));
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                performClick();
                map.onTap(event.getX(), event.getY());
            }
            dragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
