// Stand-in for the Baidu map SDK (not served): a plain view holding one BaiduMap. It draws no tiles,
// only a plain ground with the markers and the my-location fix.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is loaded in the background, so resuming only redraws. */
    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    /** This map draws no zoom controls, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        List<Overlay> overlays = new ArrayList<>(map.overlays());
        Collections.sort(overlays, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                Bitmap icon = m.icon.getBitmap();
                PointF p = map.toScreen(m.position);
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            }
        }
        MyLocationData fix = map.getLocationData();
        if (map.isMyLocationEnabled() && fix != null) {
            PointF p = map.toScreen(new LatLng(fix.latitude, fix.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, map.metresToPixels(fix.accuracy, fix.latitude), paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 12, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 9, paint);
        }
    }
}
