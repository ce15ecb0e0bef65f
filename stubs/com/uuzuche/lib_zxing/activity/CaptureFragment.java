// Stand-in for the lib_zxing library (com.uuzuche.lib_zxing), which no registry serves: the scan
// screen, an androidx Fragment that inflates the layout given by CodeUtils.setFragmentArgs.
// THE CAMERA IS A PLAIN STAND-IN: the picture it "sees" is the image file named by the system
// property "camera.frame" (a PNG path that a run or a test supplies). Each time the fragment
// resumes it reads that file and decodes it with the served zxing core (RGBLuminanceSource +
// HybridBinarizer + MultiFormatReader for QR codes), then calls the AnalyzeCallback on the main
// thread: onAnalyzeSuccess(bitmap, text) when a code is read, onAnalyzeFailed() when the picture
// holds none. If the property is unset or the file is missing, the camera sees nothing and
// nothing is reported. Written from how this app calls it.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class CaptureFragment extends Fragment {

    /** System property naming the image file the stand-in camera sees. */
    static final String CAMERA_FRAME_PROPERTY = "camera.frame";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable captureFrame = this::captureFrame;
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getArguments() != null ? getArguments().getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The frame is taken once the screen is up, on the main thread.
        mainHandler.post(captureFrame);
    }

    @Override
    public void onPause() {
        mainHandler.removeCallbacks(captureFrame);
        super.onPause();
    }

    private void captureFrame() {
        if (!isResumed()) {
            return;
        }
        String path = System.getProperty(CAMERA_FRAME_PROPERTY);
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return;
        }
        Bitmap frame = BitmapFactory.decodeFile(path);
        String text = frame != null ? decode(frame) : null;
        if (analyzeCallback == null) {
            return;
        }
        if (text != null) {
            analyzeCallback.onAnalyzeSuccess(frame, text);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }

    /** The text of the QR code in {@code bitmap}, or null when none can be read. */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
