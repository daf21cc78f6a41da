/*
 * Scans a QR code, takes a bike number from its text and returns it to the caller, with a button
 * to toggle the scanner's light.
 */
package com.iot.ebike.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.ui.ble.BleUtil;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

public class ScanQrCodeActivity extends BaseActivity implements OnScannerCompletionListener {

    @BindView(R.id.scanner_view) ScannerView scanner;
    @BindView(R.id.light) ImageView light;

    /**
     * Tracks the light's state, which toggleLight flips on each tap.
     */
    boolean isLightOpened = false;

    @Override protected int layout() {
        return R.layout.scan_qr_code_activity;
    }

    @Override protected void bindViews() {
        super.bindViews();
        scanner.setOnScannerCompletionListener(this);
    }

    /**
     * The scanner's camera follows the activity lifecycle and is resumed and paused with it.
     */
    @Override protected void onResume() {
        super.onResume();
        scanner.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        scanner.onPause();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @OnClick(R.id.light) protected void toggleLight() {
        if (isLightOpened) {
            scanner.toggleLight(false);
            isLightOpened = false;
        } else {
            scanner.toggleLight(true);
            isLightOpened = true;
        }

        // The icon shows the opposite of the current state: ic_light_closed while the light is on,
        // ic_light_opened while it is off.
        light.setImageResource(isLightOpened ? R.drawable.ic_light_closed : R.drawable.ic_light_opened);
    }

    /**
     * On a decode it vibrates for 200 ms, then returns the parsed bike number under the extra
     * "bike_no" with RESULT_OK and closes.
     */
    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        vibrate();
        Intent data = new Intent();
        final String bikeNo = BleUtil.parseByUrl(rawResult.getText());
        data.putExtra("bike_no", bikeNo);

        setResult(RESULT_OK, data);
        finish();
    }
}
