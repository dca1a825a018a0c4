/*
 * Shows an image, places two editable face boxes on it and can exchange their contents. setImage
 * fits the image to the screen width as srcBitmap, runs face detection on a small RGB_565 copy,
 * and builds both FaceRegion boxes in srcBitmap pixels from the first two faces or from fixed
 * fallbacks. onTouchEvent forwards each gesture to both boxes, which resize about their centre
 * from an edge handle or move when dragged from inside. swapFace needs the boxes setImage creates;
 * it masks and feathers each box's crop and paints it into the other box on a copy of srcBitmap.
 */
package com.privolia.faceswitch.faceswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class SwapView extends View {

    private static final String TAG = "SF";

    /**
     * Already scaled by 1/bgScale in setImage; it is drawn unscaled at the view origin, so its
     * pixels, touch coordinates and region edges share one space.
     */
    Bitmap srcBitmap;
    /**
     * Holds the last successful swapFace result; onDraw shows it only while swapped is set.
     */
    Bitmap swappedBitmap;

    private int faceCount;
    private FaceDetector faceDetector;
    private FaceDetector.Face[] detectedFaces;

    /**
     * horizontalHandle is drawn on the left and right edges and verticalHandle on the top and
     * bottom; horizontalHandle's size also sets the touch radius and the minimum box size.
     */
    Bitmap horizontalHandle;
    Bitmap verticalHandle;


    /**
     * Taken from horizontalHandle and used to centre both handle bitmaps on the edge midpoints.
     */
    float handleWidth;
    float handleHeight;
    float screenWidth;
    float screenHeight;

    /**
     * Size of srcBitmap after scaling, used by moveTouch as the bounds the box edges are clamped
     * to.
     */
    private int imageWidth;
    private int imageHeight;

    FaceRegion firstFace;
    FaceRegion secondFace;

    /**
     * Source size divided by displayed size; dividing a source coordinate by it gives a srcBitmap
     * coordinate.
     */
    float bgScale = 1;

    /**
     * Detection-bitmap width over srcBitmap width; dividing a detection coordinate by it gives an
     * original-image coordinate.
     */
    float faceScale = 1;

    boolean swapped;
    private float eyeDistance;

    /**
     * Capacity of the detector and its result array; only the first two faces are turned into
     * regions.
     */
    private int maxFaces = 3;
    private boolean ready = true;
    private boolean busy = false;

    /**
     * A box in srcBitmap pixels plus per-gesture flags: touchDown sets at most one arm flag or
     * inside, and reset clears them all.
     */
    final class FaceRegion {
        float left, top, right, bottom;
        boolean touched;
        boolean leftArm;
        boolean topArm;
        boolean rightArm;
        boolean bottomArm;
        float touchX, touchY;
        boolean inside;

        public FaceRegion(float left, float top, float right, float bottom) {
            super();
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;

        }

        float getHeight() {
            return bottom - top;
        }

        float getWidth() {
            return right - left;
        }

        void draw(Canvas canvas) {

            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(3);

            canvas.drawRect(left, top, right, bottom, paint);

            canvas.drawOval(new RectF(left, top, right, bottom), paint);

            canvas.drawLine((left + right) / 2, top, (left + right) / 2, bottom, paint);
            canvas.drawLine(left, (top + bottom) / 2, right, (top + bottom) / 2, paint);

            canvas.drawBitmap(horizontalHandle, left - handleWidth / 2, (top + bottom) / 2 - handleHeight / 2, null);
            canvas.drawBitmap(horizontalHandle, right - handleWidth / 2, (top + bottom) / 2 - handleHeight / 2, null);
            canvas.drawBitmap(verticalHandle, (right + left) / 2 - handleWidth / 2, top - handleHeight / 2, null);
            canvas.drawBitmap(verticalHandle, (right + left) / 2 - handleWidth / 2, bottom - handleHeight / 2, null);

        }

        void touchDown(float x, float y) {
            Log.d(TAG, "l ; " + left + " t : " + top + " r : " + right + " b : " + bottom );
            touchX = x;
            touchY = y;
            // Handles are tested in the order left, top, right, bottom, and the first whose edge
            // midpoint lies within horizontalHandle's height of the touch wins. A touch that hits
            // no handle but lies strictly inside the box selects a move, which sets inside but not
            // touched.
            if (Math.sqrt(Math.pow(left - x, 2) + Math.pow((top + bottom) / 2 - y, 2)) <= (horizontalHandle.getHeight())) {
                Log.d(TAG, "Left arm is Touched");
                leftArm = true;
                touched = true;
            } else if (Math.sqrt(Math.pow((left + right) / 2 - x, 2) + Math.pow(top - y, 2)) <= (horizontalHandle.getHeight())) {
                topArm = true;
                touched = true;
                Log.d(TAG, "Top arm is Touched");
            } else if (Math.sqrt(Math.pow(right - x, 2) + Math.pow((top + bottom) / 2 - y, 2)) <= (horizontalHandle.getHeight())) {
                rightArm = true;
                Log.d(TAG, "Right arm is Touched");
                touched = true;
            } else if (Math.sqrt(Math.pow((left + right) / 2 - x, 2) + Math.pow(bottom - y, 2)) <= (horizontalHandle.getHeight())) {
                bottomArm = true;
                Log.d(TAG, "Bottom arm is Touched");
                touched = true;
            } else if (x > left && x < right && y < bottom && y > top) {
                Log.d(TAG, "rectangle is selected");
                inside = true;
            }


        }

        void moveTouch(float x, float y) {
            // The deltas are from the previous event, as touchX and touchY are updated at the end,
            // so each MOVE applies only its own increment.
            float dx = x - touchX;
            float dy = y - touchY;
            // Arm drags resize symmetrically about the centre, so width changes by 2*dx, and the
            // guard keeps the new width above the handle's width. For left 100, right 300, handle
            // 40 and dx 70, 240 < 260 passes and the box becomes 170..230, 60 wide.
            if (leftArm && (left + dx * 2) < (right - horizontalHandle.getWidth())) {
                left = left + dx;
                right = right - dx;
                Log.e(TAG, "dx "+dx+" left "+left + " right "+right);

            } else if (rightArm && (right + dx * 2) > (left + horizontalHandle.getWidth())) {
                right = right + dx;
                left = left - dx;
                Log.e(TAG, "Right dx "+dx+" left "+left + " right "+right);
            } else if (bottomArm && (bottom + dy * 2) > (top + horizontalHandle.getHeight())) {
                top = top - dy;
                bottom = bottom + dy;
            } else if (topArm && (top + horizontalHandle.getHeight()) < (bottom - dy * 2)) {
                top = top + dy;
                bottom = bottom - dy;
            }

            // A move shifts all four edges, but an axis whose shift would leave the image is held,
            // so the box slides along a border; when both axes would leave, nothing moves.
            if (inside) {
                boolean outFromLeftRight = false;
                boolean outFromTopBottom = false;

                outFromLeftRight = ((left + dx < 0) || (right + dx >= imageWidth));
                outFromTopBottom = ((top + dy <= 0) || (bottom + dy >= imageHeight));

                if (!outFromTopBottom && !outFromLeftRight) {
                    left += dx;
                    right += dx;
                    top += dy;
                    bottom += dy;
                }  else if (outFromTopBottom && !outFromLeftRight) {
                    left += dx;
                    right += dx;
                } else if (!outFromTopBottom && outFromLeftRight) {
                    top += dy;
                    bottom += dy;
                }
            }
            // Clamping afterwards keeps every edge within the image, including after a symmetric
            // resize pushed one edge past a border; the clamped side then no longer mirrors the
            // other.
            if (left < 0) {
                left = 0;
            }
            if (right > imageWidth) {
                right = imageWidth;
            }
            if (top <= 0) {
                top = 0;
            }
            if (bottom > imageHeight) {
                bottom = imageHeight;
            }
            touchX = x;
            touchY = y;
        }

        /**
         * Called on ACTION_UP, so the next touchDown starts with no arm or move selected.
         */
        void reset() {
            leftArm = false;
            topArm = false;
            rightArm = false;
            bottomArm = false;
            inside = false;
            touched = false;
        }
    }

    public SwapView(Context context) {
        super(context);
        init(context);
    }

    public SwapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Loads a resource image as srcBitmap and the handle bitmaps, reads the display size, and
     * derives bgScale without rescaling srcBitmap; setImage later recomputes both.
     */
    private void init(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();


        srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_swap_hover);

        horizontalHandle = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_crop_width);
        verticalHandle = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_crop_height);

        imageWidth = srcBitmap.getWidth();
        imageHeight = srcBitmap.getHeight();
        handleHeight = horizontalHandle.getHeight();
        handleWidth = horizontalHandle.getWidth();

        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        Log.d(TAG, imageWidth + " > " + screenWidth);
        Log.d(TAG, imageHeight + " > " + screenHeight);


        // Width is checked first, so a 1440-wide image on a 1080-wide screen gets bgScale
        // 1440/1080, about 1.33, whatever its height.
        if (imageWidth > screenWidth) {
            bgScale = imageWidth / screenWidth;
        } else if (imageHeight > screenHeight) {
            bgScale = imageHeight / screenHeight;
        }

        Log.d(TAG, "bgScale " + bgScale);

    }

    /**
     * Replaces the displayed image, rebuilds both face regions for it and redraws.
     */
    final void setImage(Bitmap bitmap) {
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        Log.d(TAG, "image width " + imageWidth + " height " + imageHeight);
        Log.d(TAG, "screen width " + screenWidth + " height " + screenHeight);

        // An image wider than half the screen is fitted to the screen's width; a narrower one is
        // drawn as it is. Both branches use the same formula, and a square image takes the second.
        bgScale = 1;
        if (imageWidth < imageHeight && imageWidth > (screenWidth / 2.0f)) {
            Log.d(TAG, "width image scaling");
            bgScale = imageWidth / screenWidth;
        } else if (imageWidth >= imageHeight && imageWidth > (screenWidth / 2.0f)) {
            Log.d(TAG, "height image scaling");
            bgScale = imageWidth / screenWidth;
        }

        // For a 2160-wide image on a 1080 screen, bgScale is 2, shrink 0.5 and srcBitmap is 1080
        // wide. A 720-wide image gives bgScale 0.667 and shrink 1.5, so it is enlarged to 1080.
        float shrink = 1 / bgScale;
        Matrix matrix = new Matrix();
        matrix.setScale(shrink, shrink);
        srcBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
        imageWidth = srcBitmap.getWidth();
        imageHeight = srcBitmap.getHeight();

        int scaleWidth = 256;
        // The boxes belong to the image, so an earlier image's boxes do not stay.
        firstFace = null;
        secondFace = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Log.d(TAG, "before scale width " + bitmap.getWidth());
            // faceScale is taken against srcBitmap but applied to the original, so the detection
            // copy is about 256*bgScale wide. For 2160 wide and srcBitmap 1080, faceScale is about
            // 0.237 and the copy is 512 wide.
            faceScale = (float) scaleWidth / srcBitmap.getWidth();
            // The detector takes only RGB_565 bitmaps of an even width.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * faceScale) / 2 * 2,
                    (int) (bitmap.getHeight() * faceScale), false).copy(options.inPreferredConfig, false);
            Log.d(TAG, "after scale width " + bitmap.getWidth());
            detectedFaces = new FaceDetector.Face[maxFaces];
            // The detector is built for the exact size of the bitmap it is later given; findFaces
            // fills detectedFaces and returns how many it found.
            faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFaces);

            faceCount = faceDetector.findFaces(bitmap, detectedFaces);
            Log.d(TAG, "No. of facedetected " + faceCount);


            // Up to maxFaces faces may be found, but only the first two become regions. Each is a
            // square of half-side eyeDistance around the mid point, divided by faceScale and by
            // bgScale to go from the detection bitmap to srcBitmap.
            for (int i = 0; i < faceCount; i++) {
                FaceDetector.Face f = detectedFaces[i];
                PointF midPoint = new PointF();
                f.getMidPoint(midPoint);
                eyeDistance = f.eyesDistance();
                Log.d(TAG, "eye distance " + eyeDistance);
                if (i == 0) {
                    // For a detection midpoint x 256 with bgScale 2 and faceScale 0.256, the
                    // region centre lands at 256/2/0.256 = 500 in srcBitmap.
                    firstFace = new FaceRegion((midPoint.x - eyeDistance) / bgScale / faceScale, (midPoint.y - eyeDistance) / bgScale / faceScale,
                            (midPoint.x + eyeDistance) / bgScale / faceScale, (midPoint.y + eyeDistance) / bgScale / faceScale);
                } else if (i == 1) {
                    secondFace = new FaceRegion((midPoint.x - eyeDistance) / bgScale / faceScale, (midPoint.y - eyeDistance) / bgScale / faceScale,
                            (midPoint.x + eyeDistance) / bgScale / faceScale, (midPoint.y + eyeDistance) / bgScale / faceScale);
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
        }

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        // The fallback fills each region that detection left null, also when detection threw.
        // For width 1000: first 100..400, second 500..900.
        if (firstFace == null) {
            firstFace = new FaceRegion((float) (width * 0.1), (float) (height * 0.1), (width * 0.4f), (height * 0.6f));
        }
        if (secondFace == null) {
            secondFace = new FaceRegion((float) (width * 0.5), (float) (height * 0.1), (width * 0.9f), (height * 0.6f));
        }
        // Redraws so the new srcBitmap and regions appear at once.
        invalidate();
    }

    /**
     * Shows swappedBitmap when swapped is set and one exists, otherwise srcBitmap, both at the
     * origin with no scaling; the region outlines are drawn on top in either state.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw called" +
                " H " + canvas.getHeight() +
                " w " + canvas.getWidth());
        if(!swapped) {
            if (srcBitmap != null) {
                canvas.drawBitmap(srcBitmap, 0, 0, null);
            }
        } else {
            if (swappedBitmap != null) {
                canvas.drawBitmap(swappedBitmap, 0, 0, null);
            } else {
                if (srcBitmap != null) {
                    canvas.drawBitmap(srcBitmap, 0, 0, null);
                }
            }
        }
        if (firstFace != null) {
            firstFace.draw(canvas);
        }

        if (secondFace != null) {
            secondFace.draw(canvas);
        }
    }


    /**
     * Returns a bitmap of the swapped image when one exists, otherwise of srcBitmap, through
     * createScaledBitmap at their own size.
     */
    final Bitmap getDisplayBitmap(){
       return (swappedBitmap != null)? Bitmap.createScaledBitmap(swappedBitmap, swappedBitmap.getWidth(),
               swappedBitmap.getHeight(), false):
               Bitmap.createScaledBitmap(srcBitmap, srcBitmap.getWidth(), srcBitmap.getHeight(), false);
    }

    /**
     * The arcs and the oval use local coordinates of a w by h box, those of the face's crop.
     * For h 100, ch is 20: the upper rect spans -20..100 and the lower 0..80.
     */
    private static Path buildSelectionPath(FaceRegion region) {
        float h = region.getHeight();
        float w = region.getWidth();
        float ch = (float)(0.2*h);

        Path sp = new Path();
        RectF rect = new RectF(0, -ch, w, h);
        RectF rectBtm = new RectF(0, 0, w, h - ch);

        // Angles run clockwise from the positive x axis, so 0..180 on rect traces its lower half
        // down to h and 180..360 on rectBtm its upper half up to 0. Both halves meet at y 0.4h,
        // which is 40 for h 100.
        sp.addArc(rect, 0, 90);
        sp.addArc(rect, 90, 90);
        sp.arcTo(rectBtm, 180, 180);

        RectF oval = new RectF(0, 0, w, h);
        sp.addOval(oval, Path.Direction.CW);

        return sp;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouch e.x " + event.getX() + " e.y " + event.getY() + " action " + event.getAction());
        // Returning true on ACTION_DOWN is what makes MOVE and UP arrive. Every event goes to both
        // regions, and each one acts only on its own flags. MOVE and UP fall through to super.
        // Before setImage there are no regions to touch.
        if (firstFace == null || secondFace == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "Action Down");
                firstFace.touchDown(event.getX(), event.getY());
                secondFace.touchDown(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "Action Move");
                firstFace.moveTouch(event.getX(), event.getY());
                secondFace.moveTouch(event.getX(), event.getY());
                // Only MOVE changes edges, so only MOVE requests a redraw.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "Action UP");
                firstFace.reset();
                secondFace.reset();
                break;


        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds a new swappedBitmap in which each face region holds the other's masked, feathered and
     * rescaled content.
     */
    public final void swapFace(boolean mirror) {

        Log.d(TAG, "swapFace() called");
        // swapped is set before the size check, so onDraw switches to swappedBitmap, or to
        // srcBitmap while none exists, even when no swap is made.
        swapped = true;

        // Edges are truncated to whole pixels; drawBitmap below scales this source rect into a
        // crop sized from the truncated float width, so a one-pixel difference only stretches
        // slightly.
        Rect firstRect = new Rect((int) firstFace.left, (int) firstFace.top, (int) firstFace.right, (int) firstFace.bottom);
        Rect secondRect = new Rect((int) secondFace.left, (int) secondFace.top, (int) secondFace.right, (int) secondFace.bottom);


        int firstWidth = (int) firstFace.getWidth();
        int firstHeight = (int) firstFace.getHeight();
        int secondWidth = (int) secondFace.getWidth();
        int secondHeight = (int) secondFace.getHeight();

        // A box resized or clamped to zero on either axis skips the swap, since createBitmap
        // rejects a zero width or height.
        if (firstWidth > 0 && firstHeight > 0 && secondWidth > 0 && secondHeight > 0) {

            Bitmap firstCrop = Bitmap.createBitmap(firstWidth, firstHeight, Bitmap.Config.ARGB_8888);
            Bitmap secondCrop = Bitmap.createBitmap(secondWidth, secondHeight, Bitmap.Config.ARGB_8888);

            Canvas firstCanvas = new Canvas(firstCrop);
            Rect firstCropRect = new Rect(0, 0, firstWidth, firstHeight);
            firstCanvas.drawBitmap(srcBitmap, firstRect, firstCropRect, null);

            // With mirror set, each crop is replaced by BitmapFilter.filter's result before
            // masking.
            if (mirror) {
                firstCrop = BitmapFilter.filter(firstCrop);
            }

            Canvas secondCanvas = new Canvas(secondCrop);
            Rect secondCropRect = new Rect(0, 0, secondWidth, secondHeight);
            secondCanvas.drawBitmap(srcBitmap, secondRect, secondCropRect, null);

            if (mirror) {
                secondCrop = BitmapFilter.filter(secondCrop);
            }

            Path firstPath = buildSelectionPath(firstFace);
            // A new Canvas is made because firstCrop may have been reassigned by the filter step.
            // Clipping to the DIFFERENCE of the crop-local path and clearing makes every pixel
            // outside the selection transparent, which the ARGB_8888 crops can hold.
            firstCanvas = new Canvas(firstCrop);
            firstCanvas.clipPath(firstPath, Region.Op.DIFFERENCE);
            firstCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            Path secondPath = buildSelectionPath(secondFace);
            secondCanvas = new Canvas(secondCrop);
            secondCanvas.clipPath(secondPath, Region.Op.DIFFERENCE);
            secondCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // The output starts as a full copy of srcBitmap, so everything outside the two
            // rectangles stays unchanged.
            Bitmap swapBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
            Canvas canvas = new Canvas(swapBitmap);
            canvas.drawBitmap(srcBitmap, new Matrix(), null);


            // 24 dp converted to pixels for the screen density, e.g. 72 px at density 3, used as
            // the feather radius.
            int radius = (int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            // A null source rect takes the whole feathered crop and scales it into the other
            // region's rectangle, so faces of different sizes are stretched to fit; each path
            // passed matches the crop it was cut from.
            canvas.drawBitmap(EdgeFeather.feather(secondCrop, secondPath, radius), null, firstRect, null);
            canvas.drawBitmap(EdgeFeather.feather(firstCrop, firstPath, radius), null, secondRect, null);
            // swappedBitmap is replaced only here, so a skipped swap keeps any earlier result.
            swappedBitmap = swapBitmap;

        } else {
            Log.d(TAG, "rectangle dimension is not correct");
        }

        invalidate();
    }

}
