/*
 * Shows a photo with its translated text laid over it, and lets the user toggle the overlay by
 * tapping. The bottom TouchImageView holds the photo. showResult adds one single-line text view
 * per OCR line to overlayLayout, scaling each line from image coordinates to the overlay's size
 * and remapping it for the photo orientation; captureOverlay then draws that layout into a bitmap
 * shown by the top TouchImageView. While syncZoom is true, taps switch between the two images and
 * a zoom on either image is copied to the other. A fragment built by withTranslation loads its
 * image file in onViewCreated and calls showResult once the container first has a non-zero size.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRLine;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRRegion;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.MaxFontSizeTextView;

/**
 * Acts as click and touch listener for both image views; onViewCreated registers it on each.
 */
public final class OcrResultFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    TouchImageView topImageView;
    TouchImageView bottomImageView;

    CoordinatorLayout containerLayout;
    RelativeLayout overlayLayout;
    View tintOverlay;

    /**
     * When false, taps no longer toggle the overlay and zoom changes are no longer mirrored
     * between the two images.
     */
    boolean syncZoom = true;

    OCRResult ocrResult;
    private OCRTranslation translation;

    private OcrTouchListener touchListener;

    /**
     * Set only by withTranslation; makes onViewCreated show the tint overlay at once.
     */
    private boolean showOverlayOnStart = false;
    /**
     * When true, horizontal lines are not rotated and line coordinates are not remapped for the
     * photo orientation, whatever value getPhotoOrientation returns.
     */
    boolean fromTranslation = false;

    /**
     * Static, so one value is shared by every instance; it is overwritten each time onViewCreated
     * reads an image's dimensions.
     */
    private static Pair<Integer, Integer> imageSize;

    /**
     * Stores the translation in plain fields rather than in the arguments Bundle; onViewCreated
     * only uses them when savedInstanceState is null.
     */
    public static OcrResultFragment withTranslation(OCRTranslation translation) {
        OcrResultFragment fragment = new OcrResultFragment();
        fragment.translation = translation;
        fragment.showOverlayOnStart = true;
        fragment.fromTranslation = true;
        return fragment;
    }

    public static OcrResultFragment newInstance() {
        OcrResultFragment fragment = new OcrResultFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is only notified of touches if it implements OcrTouchListener; otherwise
        // touchListener stays null and onTouch just passes events on.
        if (context instanceof OcrTouchListener) {
            touchListener = (OcrTouchListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_ocr_result, container, false);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Each tap swaps which image is visible and which one accessibility focuses: tapping the
        // photo shows the top overlay image and tint, and tapping the top image hides them again.
        if (!syncZoom) return;

        switch (v.getId()) {
            case R.id.bottom_image:
                if (isAdded()) {
                    Analytics.logEvent("OCRShowResult");

                    tintOverlay.setVisibility(View.VISIBLE);
                    topImageView.setVisibility(View.VISIBLE);
                    topImageView.setImportantForAccessibility(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    bottomImageView.setImportantForAccessibility(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    topImageView.setContentDescription(getString(R.string.cd_hide_ocr_results));
                }
                break;
            case R.id.topImage:
                if (isAdded()) {
                    Analytics.logEvent("OCRHideResult");

                    tintOverlay.setVisibility(View.INVISIBLE);
                    topImageView.setVisibility(View.INVISIBLE);
                    topImageView.setImportantForAccessibility(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    bottomImageView.setImportantForAccessibility(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    bottomImageView.setContentDescription(getString(R.string.cd_show_ocr_results));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onPreviewTouch(event);
        }
        // Returning false leaves the event unconsumed, so the TouchImageView still handles it for
        // zooming and clicks after the host has been told.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        topImageView = (TouchImageView) view.findViewById(R.id.topImage);
        bottomImageView = (TouchImageView) view.findViewById(R.id.bottom_image);
        overlayLayout = (RelativeLayout) view.findViewById(R.id.rl_details_text_overlay);
        tintOverlay = view.findViewById(R.id.vw_tinted_overlay);
        containerLayout = (CoordinatorLayout) view.findViewById(R.id.ocr_fragment_containerlayout);

        topImageView.setOnTouchListener(this);
        bottomImageView.setOnTouchListener(this);
        topImageView.setOnClickListener(this);
        bottomImageView.setOnClickListener(this);

        if (showOverlayOnStart) {
            showTintOverlay();
        }

        // Each image copies the other's zoom when it changes, which keeps the overlay bitmap lined
        // up with the photo underneath.
        topImageView.setOnTouchImageViewListener(new TouchImageView.OnZoomChangedListener() {
            @Override
            public void onZoomChanged() {
                if (syncZoom) {
                    bottomImageView.setZoom(topImageView);
                }
            }
        });
        bottomImageView.setOnTouchImageViewListener(new TouchImageView.OnZoomChangedListener() {
            @Override
            public void onZoomChanged() {
                if (syncZoom) {
                    topImageView.setZoom(bottomImageView);
                }
            }
        });

        // Runs only on a fresh creation with a translation, so the image and overlay are not
        // rebuilt from these fields after a state restore.
        if (savedInstanceState == null && translation != null) {
            ocrResult = translation.getOcrResult();
            if (translation.getImagePath() != null) {
                bottomImageView.setImageURI(Uri.parse("file://" + translation.getImagePath()));
            }

            // The pair is used as width first and height second.
            imageSize = ImageDimensions.read(translation.getImagePath());
            int width = imageSize.first;
            int height = imageSize.second;

            // showResult shrinks the overlay to fit the container, so it must wait until the
            // container has a non-zero size. The listener removes itself on the first such layout,
            // so the result is shown only once.
            containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (containerLayout.getHeight() > 0 && containerLayout.getWidth() > 0) {
                        containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Argument order is height, then width, matching showResult's parameters.
                        showResult(translation.getOcrResult(), height, width);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showBitmap(Bitmap bitmap) {

        bottomImageView.setImageBitmap(bitmap);
    }

    /**
     * The visibility change is posted to the activity's UI thread, so this may be called from
     * another thread; nothing happens when the fragment has no activity.
     */
    public void showTintOverlay() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    tintOverlay.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Only the view changes are posted to the UI thread. The field reset and the content
     * description run on the calling thread straight away, even when there is no activity and the
     * views are left as they are.
     */
    public void clearResults() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    overlayLayout.removeAllViews();
                    topImageView.setImageResource(android.R.color.transparent);
                }
            });
        }
        ocrResult = null;
        topImageView.setContentDescription(getString(R.string.cd_focus));
    }

    /**
     * Like clearResults, but it also blanks the photo, hides the tint and drops the translation.
     */
    public void resetAll() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    overlayLayout.removeAllViews();
                    topImageView.setImageResource(android.R.color.transparent);
                    bottomImageView.setImageResource(android.R.color.transparent);

                    tintOverlay.setVisibility(View.INVISIBLE);
                }
            });
        }
        translation = null;
        ocrResult = null;
        topImageView.setContentDescription(getString(R.string.cd_focus));
    }

    public void resetZoom() {
        bottomImageView.resetZoom();
        topImageView.resetZoom();
    }

    /**
     * Builds one transparent, white, single-line MaxFontSizeTextView whose layout size and max
     * size equal the block. Its left and top margins place it at (leftRect, topRect) inside
     * overlayLayout.
     */
    final void addTextView(
            String displayedText, int leftRect, int topRect, int blockWidth, int blockHeight,
            int photoOrientation, String language, boolean isVertical) {

        final Context context = getContext();

        // use this width and height for restricting the autosized text
        final MaxFontSizeTextView view = new MaxFontSizeTextView(context);
        view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_MM, 1);
        view.setBackgroundResource(R.color.transparent);
        view.setTextColor(getResources().getColor(R.color.white));
        view.setResizeOnSizeChanged(true); // make sure to RESIZE text block in case block dimensions change
        view.setLines(1);
        view.setMaxLines(1);
        view.setMinLines(1);
        view.setSingleLine();
        view.setMaxHeight(blockHeight);
        view.setMaxWidth(blockWidth);
        view.setPadding(-1, -1, -1, -1);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = blockHeight;
        layoutParams.width = blockWidth;

        // Vertical text is turned around its centre depending on the photo orientation;
        // other text is turned around its top-left corner by the photo orientation.
        if (isVertical) {

            // Both pivot coordinates use blockHeight, which for vertical lines is the line's
            // scaled width because showResult swaps the two sizes.
            view.setPivotX(blockHeight / 2);
            view.setPivotY(blockHeight / 2);

            // Orientation to rotation: 90 or 270 gives 0°, 180 gives -90°, 0 or 360 gives 90°. Any
            // other value leaves the view unrotated.
            switch (photoOrientation) {
                case 90:
                case 270:
                    view.setRotation(0);
                    break;

                case 180:
                    view.setRotation(-90);
                    break;

                case 0:
                case 360:
                    view.setRotation(90);
                    break;

                default:
                    break;
            }

        } else {
            if (!fromTranslation) {
                view.setPivotX(0);
                view.setPivotY(0);

                view.setRotation(photoOrientation);
            }
        }

        layoutParams.setMargins(leftRect, topRect, 0, 0);
        view.setLayoutParams(layoutParams);

        view.setTextForLanguage(displayedText, language, getContext().getAssets());

        overlayLayout.addView(view);
    }

    /**
     * Places every line of the result over the photo, then snapshots the overlay into the top
     * image. A null result shows a toast. An overlay not yet laid out returns silently, without
     * storing the result.
     */
    void showResult(final OCRResult ocrResult, final int bitmapBoundingRectHeight, final int bitmapBoundingRectWidth) {

        if (ocrResult == null) {
            Toast.makeText(getContext(), "OCRResult cannot be null", Toast.LENGTH_SHORT).show();
            return;
        }

        if (overlayLayout.getWidth() <= 0 || overlayLayout.getHeight() <= 0) {
            return;
        }

        this.ocrResult = ocrResult;

        // Resize the overlay to match the image in 'bottomImageView'
        int formerHeight = bitmapBoundingRectHeight;
        int formerWidth = bitmapBoundingRectWidth;
        int newHeight = formerHeight;
        int newWidth = formerWidth;

        // scale down overlay to fit within OCR fragment
        while (newHeight > containerLayout.getHeight() || newWidth > containerLayout.getWidth()) {
            newHeight = (int) (newHeight * 0.9);
            newWidth = (int) (newWidth * 0.9);
        }

        ViewGroup.LayoutParams layoutParams = overlayLayout.getLayoutParams();
        layoutParams.height = newHeight;
        layoutParams.width = newWidth;

        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.requestLayout();
        overlayLayout.invalidate();

        final List<OCRRegion> regions = this.ocrResult.getRegions();

        for (final OCRRegion region : regions) {
            final double textRotation;
            if (this.ocrResult.isTextAngleDetected()) {
                textRotation = Math.toDegrees(this.ocrResult.getTextAngle());
            } else {
                textRotation = 0;
            }

            for (final OCRLine line : region.getLines()) {

                double rectHeight = overlayLayout.getHeight();
                double rectWidth = overlayLayout.getWidth();

                // Scale factors from image pixels to overlay pixels, taken from the computed size
                // rather than the overlay's measured size. In the example above, relWidth = 1062 /
                // 2000 = 0.531.
                final double relHeight = newHeight * 1.0d / bitmapBoundingRectHeight;
                final double relWidth = newWidth * 1.0d / bitmapBoundingRectWidth;

                final int blockHeight = (int) (line.getBoundingRectHeight() * relHeight);
                final int blockWidth = (int) (line.getBoundingRectWidth() * relWidth);

                final int leftRect;
                final int topRect;

                // For a rotated photo from a non-translation source, the line's image coordinates
                // are mapped into the displayed frame. Example at 90° with relWidth and relHeight
                // both 0.531 and width 2000: a line at left 300, top 200 gives leftRect =
                // (int)(0.531 × 1800) = 955 and topRect = (int)(0.531 × 300) = 159.
                if (this.ocrResult.getPhotoOrientation() != 0 && this.ocrResult.getPhotoOrientation() != 360 && !fromTranslation) {

                    if (this.ocrResult.getPhotoOrientation() == 90) {
                        // photo is rotated 90°
                        leftRect = (int) (relWidth * (bitmapBoundingRectWidth - line.getBoundingRectTop()));
                        topRect = (int) (relHeight * line.getBoundingRectLeft());

                    } else if (this.ocrResult.getPhotoOrientation() == 180) {
                        // photo is rotated 180°
                        leftRect = (int) (relWidth * (bitmapBoundingRectWidth - line.getBoundingRectLeft()));
                        topRect = (int) (relHeight * (bitmapBoundingRectHeight - line.getBoundingRectTop()));

                    } else {
                        // any other orientation, e.g. 270°
                        leftRect = (int) (relWidth * line.getBoundingRectTop());
                        topRect = (int) (relHeight * (bitmapBoundingRectHeight - line.getBoundingRectLeft()));
                    }

                } else {
                    // Unrotated, or coming from a translation: the coordinates are only scaled.
                    leftRect = (int) (relWidth * line.getBoundingRectLeft());
                    topRect = (int) (relHeight * line.getBoundingRectTop());
                }

                // set the text into a textview
                if (line.isVertical()) {
                    // Swap height and width for vertical text
                    addTextView(line.getTranslation(), leftRect, topRect, blockHeight, blockWidth, this.ocrResult.getPhotoOrientation(), this.ocrResult.getTranslatedLanguageCode(), line.isVertical());
                } else {
                    addTextView(line.getTranslation(), leftRect, topRect, blockWidth, blockHeight, this.ocrResult.getPhotoOrientation(), this.ocrResult.getTranslatedLanguageCode(), line.isVertical());
                }

            }
        }

        // The snapshot is deferred with post instead of being drawn right after the views are
        // added and a layout is requested.
        topImageView.post(new Runnable() {
            @Override
            public void run() {
                captureOverlay();
            }
        });
        // Once results are shown, accessibility focuses the top overlay image, whose description
        // offers hiding the results.
        topImageView.setContentDescription(getString(R.string.cd_hide_ocr_results));
        topImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        bottomImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Draws overlayLayout at its current size into a new ARGB_8888 bitmap and shows it in the top
     * image. Later changes to the layout are not seen there until this runs again.
     */
    private void captureOverlay() {
        View v = overlayLayout;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);

        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.TRANSPARENT);
        v.draw(c);

        topImageView.setImageBitmap(b);
        topImageView.invalidate();
    }

    /**
     * Implemented by the host activity to receive the raw touch events from both images.
     */
    public interface OcrTouchListener {
        void onPreviewTouch(MotionEvent event);
    }
}
