package com.huawei.it.xinsheng.app.mine.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.it.xinsheng.app.mine.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code from the camera's frames (CameraFrameSource). The text found is returned with
 * RESULT_OK under the extra "result"; backing out returns RESULT_CANCELED.
 */
public class QrCodeCaptureActivity extends Activity {

    private static final long FRAME_INTERVAL = 100L;

    private volatile boolean scanning;
    private Thread decodeThread;
    private TextView hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.news_qr_code_scanning);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    protected void onPause() {
        stopScan();
        super.onPause();
    }

    private void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        final CameraFrameSource source = CameraFrameSource.get();
        source.open();
        decodeThread = new Thread("qr-decode") {
            @Override
            public void run() {
                QRCodeReader reader = new QRCodeReader();
                Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                while (scanning) {
                    CameraFrameSource.Frame frame = source.nextFrame();
                    String text = frame == null ? null : decode(reader, hints, frame);
                    if (text != null) {
                        onDecoded(text);
                        return;
                    }
                    try {
                        Thread.sleep(FRAME_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        decodeThread.setDaemon(true);
        decodeThread.start();
    }

    private void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        if (decodeThread != null) {
            decodeThread.interrupt();
            decodeThread = null;
        }
        CameraFrameSource.get().close();
    }

    /** the text of the QR code in the frame, or null */
    static String decode(QRCodeReader reader, Map<DecodeHintType, Object> hints, CameraFrameSource.Frame frame) {
        if (frame.data == null || frame.width <= 0 || frame.height <= 0
                || frame.data.length < frame.width * frame.height) {
            return null;
        }
        PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height,
                0, 0, frame.width, frame.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(luminance)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onDecoded(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                stopScan();
                Intent data = new Intent();
                data.putExtra("result", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
