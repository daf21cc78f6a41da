/*
 * Stand-in for the phone's back camera pointed at a bike's QR code (host side, for runs and
 * tests): install() registers a back-facing camera with Robolectric's ShadowCamera; show() draws
 * a QR code (zxing's QRCodeWriter) in the middle of a white NV21 preview frame of the open
 * camera's preview size and hands it to the camera's preview callback
 * (ShadowCamera.invokePreviewCallback). The open camera is the one a view of the activity holds.
 */
package com.iot.ebike.host.device;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

public final class QrCamera {

    private QrCamera() {
    }

    /** The phone has a back camera (id 0). */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
    }

    /** The text of the QR code on a bike: a link whose "b" query parameter is the bike number. */
    public static String bikeUrl(String bikeNo) {
        return "http://127.0.0.1/ebike/scan?b=" + bikeNo;
    }

    /**
     * Holds the QR code of this text in front of the camera the activity has open: one preview
     * frame. False when no view of the activity holds an open camera.
     */
    public static boolean show(Activity activity, String text) {
        Camera camera = find(activity.getWindow().getDecorView());
        if (camera == null) {
            return false;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        return true;
    }

    /** An NV21 frame: the code in black on white in the luminance plane, neutral chroma. */
    private static byte[] frame(String text, int width, int height) {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 235);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 16;
                }
            }
        }
        return frame;
    }

    private static Camera find(View view) {
        for (Class<?> type = view.getClass(); type != null && type != View.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    try {
                        field.setAccessible(true);
                        Camera camera = (Camera) field.get(view);
                        if (camera != null) {
                            return camera;
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Camera camera = find(group.getChildAt(i));
                if (camera != null) {
                    return camera;
                }
            }
        }
        return null;
    }
}
