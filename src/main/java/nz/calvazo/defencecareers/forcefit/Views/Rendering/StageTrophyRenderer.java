/*
 * Draws a stage's trophy frame into a bitmap and installs it as the view's background. Eight-week
 * challenges get an octagon frame and all other challenges a rounded hexagon. The setters store
 * the stage data, the fill colour and the fill flag, and then either rebuild the background
 * straight away or set updateRequested. When that flag is set, onSizeChanged (once both dimensions
 * are positive) and the first onDraw call onFinishMeasure, which performs the pending rebuild.
 * Each builder maps a fixed drawing space onto the view with one Matrix, draws thin white frame
 * strips, and then covers the strip of each level that is not incomplete with a coloured band.
 */
package nz.calvazo.defencecareers.forcefit.Views.Rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;

/**
 * A view that can display the level icons etc in a mission's trophy.
 */
public class StageTrophyRenderer extends View {

    //The stage data to display on the hexagon
    private Stage stageData = null;
    //The colour to draw the hexagon background with
    private int hexColour = -1;

    //True if we have been fully initialised
    private boolean initialised = false;
    //True if we have set things and need to update the background when we're initialised
    private boolean updateRequested = false;

    //If true, fill the inside of the hexagon with hexColour
    private boolean drawHex = false;

    //Constructor used in XML for this view
    public StageTrophyRenderer(Context context, AttributeSet attrs){
        super(context, attrs);
        // Both constructors call initialise, so a view inflated from a layout and one created in
        // code start with the same default colour.
        initialise();
    }

    //Constructor used for when creating this custom view in code
    public StageTrophyRenderer(Context context){
        super(context);
        initialise();
    }

    //Prepare this view for use
    private void initialise(){
        // Field initialisers have already run when a constructor calls this, so hexColour is still
        // -1 here, and every new view starts red until setColour replaces it.
        if(hexColour == -1){
            hexColour = Color.RED;
        }
        if (isInEditMode()) return;
    }

    /**
     * Sets the colour to render the inside of the hexagon in
     * @param colour The colour to render the hexagon in
     */
    public void setColour(int colour){
        // The stored colour is used only when drawHex is true; with drawHex false, a colour change
        // still rebuilds the bitmap but the result looks the same.
        hexColour = colour;

        //If our size is ok already we'll update the background, otherwise we'll do it onFinishMeasure
        if(getWidth() > 0 && getHeight() > 0){
            // Here the view's size decides, not the initialised flag, so a colour set after layout
            // but before the first onDraw is drawn at once, unlike in setStageData and setDrawHex.
            updateBackground();
        }
        else{
            // onSizeChanged or the first onDraw picks up this flag through onFinishMeasure and
            // performs the rebuild then.
            updateRequested = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //If we now have a size we should create our background
        if(w > 0 && h > 0){
            // Only a pending request is applied, so a resize with nothing pending keeps the bitmap
            // that was built for the old size.
            onFinishMeasure();
        }
    }

    //Updates the background of this view
    private void updateBackground(){
        // The challenge type selects the shape: EIGHT_WEEK stages get the octagon frame and every
        // other type the hexagon. stageData must be set before any rebuild, because it is
        // dereferenced here without a check.
        if(stageData.getParentChallenge().getChallengeType() != Challenge.ChallengeType.EIGHT_WEEK) {
            // Each rebuild makes a new bitmap at the current view size and replaces the whole
            // background, so nothing drawn earlier is kept.
            setBackgroundDrawable(new BitmapDrawable(createHexagonBackgroundBmp()));
        }
        else{
            setBackgroundDrawable(new BitmapDrawable(createOctagonBackgroundBmp()));
        }
    }

    /**
     * Creates a bitmap to use as the background of this view
     * @return The created bitmap
     */
    private Bitmap createHexagonBackgroundBmp(){
        // The bitmap matches the view's current size. Bitmap.createBitmap rejects a zero width or
        // height, which is why setColour and onSizeChanged check for positive dimensions before
        // rebuilding.
        int newWidth = this.getWidth();
        int newHeight = this.getHeight();
        Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);

        // Every shape below is written in a fixed space from -129 to 125 on both axes, a square
        // 254 units wide. setRectToRect with CENTER scales it uniformly by the smaller of
        // width/254 and height/254 and centres it. For a 508 by 300 view the scale is 300/254,
        // about 1.18, so the square becomes 300 by 300 with a 104 pixel left margin. The origin
        // then lands near (256, 152), slightly right of and below the view centre, because the
        // space is not symmetric about zero.
        Matrix mat = new Matrix();
        //Map the trophy's drawing coordinates onto the view
        mat.setRectToRect(new RectF(-129.0f, -129.0f, 125.0f, 125.0f), new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);

        //If we should be drawing a hex, fill in the hex with our colour
        if(drawHex){
            // This runs only when drawHex is set. It fills a rounded six-sided outline, straight
            // edges joined by short cubic curves at the corners and spanning about -103 to 103
            // across, with hexColour behind the frame strips.
            Paint paint = new Paint();
            paint.setStrokeWidth(1.0f);
            paint.setColor(hexColour);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            Path path = new Path();
            path.moveTo(-103.0f, -52.0f);
            path.cubicTo(-103.0f, -57.0f, -100.0f, -62.0f, -97.0f, -64.0f);
            path.lineTo(-7.0f, -116.0f);
            path.cubicTo(-3.0f, -118.0f, 2.0f, -118.0f, 6.0f, -116.0f);
            path.lineTo(97.0f, -64.0f);
            path.cubicTo(100.0f, -62.0f, 103.0f, -57.0f, 103.0f, -52.0f);
            path.lineTo(103.0f, 51.0f);
            path.cubicTo(103.0f, 55.0f, 100.0f, 60.0f, 97.0f, 62.0f);
            path.lineTo(6.0f, 114.0f);
            path.cubicTo(2.0f, 116.0f, -3.0f, 116.0f, -7.0f, 114.0f);
            path.lineTo(-97.0f, 62.0f);
            path.cubicTo(-100.0f, 60.0f, -103.0f, 55.0f, -103.0f, 51.0f);
            path.close();

            // transform rewrites the path's own coordinates into view pixels, so it must come
            // after the whole outline is built and must be done only once per path.
            path.transform(mat);
            canvas.drawPath(path, paint);
        }

        // The frame is drawn only for stages with at least six levels. With null stage data, no
        // level list or fewer levels, the bitmap holds at most the optional fill.
        if(stageData != null && stageData.getLevels() != null && stageData.getLevels().size() >= 6) {
            //Paint our hexagon structure
            Paint paint = new Paint();
            paint.setStrokeWidth(1.0f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            Path path = new Path();

            // Each white strip is a closed band about one unit wide lying just outside the fill
            // outline. This first one runs along the lower-left edge from the bottom corner.
            path.moveTo(-6.0f, 122.0f);
            path.lineTo(-102.0f, 66.0f);
            path.cubicTo(-104.0f, 65.0f, -106.0f, 63.0f, -107.0f, 61.0f);
            path.lineTo(-108.0f, 62.0f);
            path.cubicTo(-107.0f, 64.0f, -105.0f, 66.0f, -103.0f, 67.0f);
            path.lineTo(-7.0f, 123.0f);
            path.cubicTo(-5.0f, 124.0f, -3.0f, 125.0f, -1.0f, 125.0f);
            path.lineTo(-1.0f, 124.0f);
            path.cubicTo(-3.0f, 123.0f, -4.0f, 123.0f, -6.0f, 122.0f);
            path.close();

            path.transform(mat);
            canvas.drawPath(path, paint);

            // transform has already moved the previous strip into view pixels, so the path must be
            // reset first. Without the reset, the old strip would be transformed a second time and
            // drawn again out of place.
            path.reset();
            // This strip runs along the right vertical edge, between x 109 and 110.
            path.moveTo(109.0f, -56.0f);
            path.lineTo(109.0f, 55.0f);
            path.cubicTo(109.0f, 57.0f, 109.0f, 59.0f, 108.0f, 61.0f);
            path.lineTo(109.0f, 61.0f);
            path.cubicTo(110.0f, 59.0f, 110.0f, 57.0f, 110.0f, 55.0f);
            path.lineTo(110.0f, -56.0f);
            path.cubicTo(110.0f, -58.0f, 110.0f, -60.0f, 109.0f, -62.0f);
            path.lineTo(108.0f, -61.0f);
            path.cubicTo(109.0f, -59.0f, 109.0f, -57.0f, 109.0f, -56.0f);
            path.close();

            path.transform(mat);
            canvas.drawPath(path, paint);

            path.reset();
            // This strip runs along the lower-right edge, from the right side to the bottom
            // corner.
            path.moveTo(103.0f, 66.0f);
            path.lineTo(6.0f, 122.0f);
            path.cubicTo(4.0f, 123.0f, 2.0f, 124.0f, 0.0f, 124.0f);
            path.lineTo(0.0f, 125.0f);
            path.cubicTo(4.0f, 125.0f, 5.0f, 124.0f, 7.0f, 123.0f);
            path.lineTo(103.0f, 67.0f);
            path.cubicTo(105.0f, 66.0f, 107.0f, 65.0f, 108.0f, 63.0f);
            path.lineTo(107.0f, 62.0f);
            path.cubicTo(106.0f, 64.0f, 105.0f, 65.0f, 103.0f, 66.0f);
            path.close();

            path.transform(mat);
            canvas.drawPath(path, paint);

            path.reset();
            // This strip runs along the upper-right edge, from the top corner to the right side.
            path.moveTo(6.0f, -123.0f);
            path.lineTo(103.0f, -67.0f);
            path.cubicTo(105.0f, -66.0f, 107.0f, -64.0f, 108.0f, -62.0f);
            path.lineTo(109.0f, -63.0f);
            path.cubicTo(107.0f, -65.0f, 106.0f, -67.0f, 104.0f, -68.0f);
            path.lineTo(7.0f, -124.0f);
            path.cubicTo(5.0f, -125.0f, 4.0f, -126.0f, 0.0f, -126.0f);
            path.lineTo(0.0f, -125.0f);
            path.cubicTo(2.0f, -125.0f, 4.0f, -124.0f, 6.0f, -123.0f);
            path.close();

            path.transform(mat);
            canvas.drawPath(path, paint);

            path.reset();
            // This strip runs along the upper-left edge, from the top corner to the left side.
            path.moveTo(-102.0f, -67.0f);
            path.lineTo(-6.0f, -123.0f);
            path.cubicTo(-4.0f, -124.0f, -3.0f, -124.0f, -1.0f, -125.0f);
            path.lineTo(-1.0f, -126.0f);
            path.cubicTo(-3.0f, -126.0f, -5.0f, -125.0f, -7.0f, -124.0f);
            path.lineTo(-103.0f, -68.0f);
            path.cubicTo(-105.0f, -67.0f, -106.0f, -66.0f, -108.0f, -64.0f);
            path.lineTo(-107.0f, -63.0f);
            path.cubicTo(-105.0f, -65.0f, -104.0f, -66.0f, -102.0f, -67.0f);
            path.close();

            path.transform(mat);
            canvas.drawPath(path, paint);

            path.reset();
            // This strip runs along the left vertical edge, between x -109 and -108.
            path.moveTo(-108.0f, 55.0f);
            path.lineTo(-108.0f, -56.0f);
            path.cubicTo(-108.0f, -58.0f, -108.0f, -60.0f, -107.0f, -62.0f);
            path.lineTo(-108.0f, -62.0f);
            path.cubicTo(-109.0f, -60.0f, -109.0f, -58.0f, -109.0f, -56.0f);
            path.lineTo(-109.0f, 55.0f);
            path.cubicTo(-109.0f, 57.0f, -109.0f, 59.0f, -108.0f, 61.0f);
            path.lineTo(-107.0f, 60.0f);
            path.cubicTo(-108.0f, 58.0f, -108.0f, 56.0f, -108.0f, 55.0f);
            path.close();

            path.transform(mat);
            canvas.drawPath(path, paint);
        }

        // Level markers read the model, so they are skipped in the layout editor preview, which
        // leaves only the white frame. In this shape, levels at index 6 and above are never shown.
        if(!isInEditMode() && stageData != null && stageData.getLevels() != null && stageData.getLevels().size() >= 6) {
            //Mark anything with a colour that is already complete
            Paint paint = new Paint();
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.FILL);
            // One Paint serves all six markers, and its colour is set again before each one is
            // drawn.
            paint.setAntiAlias(true);
            // use theme for task status colouring
            StageTheme theme = stageData.getTheme();
            int colour;
            //Top right point
            Level level = stageData.getLevels().get(0);
            // Levels map clockwise from the top: index 0 is the upper-right edge, then the right,
            // lower-right, lower-left and left edges, and index 5 is the upper-left edge. An
            // INCOMPLETE level draws nothing, so its white strip stays visible.
            if (level.getStatusEnum() != Level.LevelStatus.INCOMPLETE) {
                // The level status is converted to a task status, and the stage theme supplies
                // that status's base colour, so different non-incomplete statuses can show
                // different colours.
                colour = theme.getBaseColourForTaskStatusInt(Task.getStatusFromLevelStatus(level.getStatusEnum()));
                paint.setColor(colour);

                Path path = new Path();
                // Each coloured band is about six units wide around its edge and is drawn after
                // the white strip, so it hides that strip. This band reaches x 111, while the
                // white strip on the same edge stops near 109.
                path.moveTo(4.0f, -121.0f);
                path.lineTo(101.0f, -65.0f);
                path.cubicTo(102.0f, -64.0f, 104.0f, -63.0f, 105.0f, -61.0f);
                path.lineTo(111.0f, -64.0f);
                path.cubicTo(109.0f, -67.0f, 107.0f, -69.0f, 105.0f, -71.0f);
                path.lineTo(7.0f, -127.0f);
                path.cubicTo(5.0f, -128.0f, 2.0f, -129.0f, 0.0f, -129.0f);
                path.lineTo(0.0f, -122.0f);
                path.cubicTo(1.0f, -122.0f, 3.0f, -121.0f, 4.0f, -121.0f);
                path.close();
                // Each marker builds a fresh Path, so a single transform is enough and no reset is
                // needed.
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //right middle point
            level = stageData.getLevels().get(1);
            // Index 1 covers the right vertical edge, from x 106 to 114.
            if (level.getStatusEnum() != Level.LevelStatus.INCOMPLETE) {
                colour = theme.getBaseColourForTaskStatusInt(Task.getStatusFromLevelStatus(level.getStatusEnum()));
                paint.setColor(colour);

                Path path = new Path();
                path.moveTo(107.0f, -56.0f);
                path.lineTo(107.0f, 55.0f);
                path.cubicTo(107.0f, 56.0f, 106.0f, 58.0f, 105.0f, 59.0f);
                path.lineTo(111.0f, 63.0f);
                path.cubicTo(113.0f, 60.0f, 114.0f, 57.0f, 114.0f, 55.0f);
                path.lineTo(114.0f, -56.0f);
                path.cubicTo(114.0f, -58.0f, 113.0f, -61.0f, 112.0f, -63.0f);
                path.lineTo(106.0f, -60.0f);
                path.cubicTo(107.0f, -58.0f, 107.0f, -57.0f, 107.0f, -56.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //Bottom right point
            level = stageData.getLevels().get(2);
            // Index 2 covers the lower-right edge, reaching down to y 128 at the bottom corner.
            if (level.getStatusEnum() != Level.LevelStatus.INCOMPLETE) {
                colour = theme.getBaseColourForTaskStatusInt(Task.getStatusFromLevelStatus(level.getStatusEnum()));
                paint.setColor(colour);

                Path path = new Path();
                path.moveTo(101.0f, 64.0f);
                path.lineTo(4.0f, 120.0f);
                path.cubicTo(3.0f, 120.0f, 1.0f, 121.0f, 0.0f, 121.0f);
                path.lineTo(0.0f, 128.0f);
                path.cubicTo(2.0f, 128.0f, 5.0f, 127.0f, 7.0f, 126.0f);
                path.lineTo(104.0f, 70.0f);
                path.cubicTo(106.0f, 68.0f, 109.0f, 66.0f, 110.0f, 64.0f);
                path.lineTo(104.0f, 61.0f);
                path.cubicTo(103.0f, 62.0f, 102.0f, 63.0f, 101.0f, 64.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //bottom left point
            level = stageData.getLevels().get(3);
            // Index 3 covers the lower-left edge, mirroring index 2.
            if (level.getStatusEnum() != Level.LevelStatus.INCOMPLETE) {
                colour = theme.getBaseColourForTaskStatusInt(Task.getStatusFromLevelStatus(level.getStatusEnum()));
                paint.setColor(colour);

                Path path = new Path();
                path.moveTo(-5.0f, 120.0f);
                path.lineTo(-102.0f, 64.0f);
                path.cubicTo(-103.0f, 63.0f, -104.0f, 62.0f, -105.0f, 60.0f);
                path.lineTo(-111.0f, 63.0f);
                path.cubicTo(-110.0f, 66.0f, -107.0f, 68.0f, -105.0f, 70.0f);
                path.lineTo(-9.0f, 126.0f);
                path.cubicTo(-6.0f, 127.0f, -4.0f, 127.0f, -1.0f, 128.0f);
                path.lineTo(-1.0f, 121.0f);
                path.cubicTo(-2.0f, 121.0f, -4.0f, 120.0f, -5.0f, 120.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //left middle point
            level = stageData.getLevels().get(4);
            // Index 4 covers the left vertical edge, from x -113 to -106.
            if (level.getStatusEnum() != Level.LevelStatus.INCOMPLETE) {
                colour = theme.getBaseColourForTaskStatusInt(Task.getStatusFromLevelStatus(level.getStatusEnum()));
                paint.setColor(colour);

                Path path = new Path();
                path.moveTo(-107.0f, 55.0f);
                path.lineTo(-107.0f, -56.0f);
                path.cubicTo(-107.0f, -57.0f, -106.0f, -59.0f, -106.0f, -60.0f);
                path.lineTo(-111.0f, -64.0f);
                path.cubicTo(-112.0f, -61.0f, -113.0f, -58.0f, -113.0f, -56.0f);
                path.lineTo(-113.0f, 55.0f);
                path.cubicTo(-113.0f, 57.0f, -113.0f, 60.0f, -112.0f, 62.0f);
                path.lineTo(-106.0f, 59.0f);
                path.cubicTo(-106.0f, 57.0f, -107.0f, 56.0f, -107.0f, 55.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //TopLeft
            level = stageData.getLevels().get(5);
            // Index 5 covers the upper-left edge; this is the last level the hexagon reads.
            if (level.getStatusEnum() != Level.LevelStatus.INCOMPLETE) {
                colour = theme.getBaseColourForTaskStatusInt(Task.getStatusFromLevelStatus(level.getStatusEnum()));
                paint.setColor(colour);

                Path path = new Path();
                path.moveTo(-102.0f, -65.0f);
                path.lineTo(-5.0f, -121.0f);
                path.cubicTo(-4.0f, -121.0f, -2.0f, -122.0f, -1.0f, -122.0f);
                path.lineTo(-1.0f, -129.0f);
                path.cubicTo(-4.0f, -128.0f, -6.0f, -128.0f, -9.0f, -127.0f);
                path.lineTo(-105.0f, -71.0f);
                path.cubicTo(-107.0f, -69.0f, -109.0f, -67.0f, -111.0f, -65.0f);
                path.lineTo(-105.0f, -62.0f);
                path.cubicTo(-104.0f, -63.0f, -103.0f, -64.0f, -102.0f, -65.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }
        }

        // The bitmap is returned without being attached; updateBackground wraps it in a
        // BitmapDrawable.
        return bmp;
    }

    /**
     * Creates a bitmap to use as the background of this view
     * @return The created bitmap
     */
    private Bitmap createOctagonBackgroundBmp(){
        // Sizing and coordinate mapping are the same as for the hexagon bitmap, so both shapes
        // occupy the same area of the view.
        int newWidth = this.getWidth();
        int newHeight = this.getHeight();
        Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);

        Matrix mat = new Matrix();

        //Map the trophy's drawing coordinates onto the view
        mat.setRectToRect(new RectF(-129.0f, -129.0f, 125.0f, 125.0f), new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);

        //If we should be drawing a hex, fill in the hex with our colour.
        if(drawHex){
            // Even for eight-week stages the fill uses the rounded six-sided outline, so a filled
            // trophy shows a hexagon fill inside the octagon frame.
            Paint paint = new Paint();
            paint.setStrokeWidth(1.0f);
            paint.setColor(hexColour);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            Path path = new Path();
            path.moveTo(-103.0f, -52.0f);
            path.cubicTo(-103.0f, -57.0f, -100.0f, -62.0f, -97.0f, -64.0f);
            path.lineTo(-7.0f, -116.0f);
            path.cubicTo(-3.0f, -118.0f, 2.0f, -118.0f, 6.0f, -116.0f);
            path.lineTo(97.0f, -64.0f);
            path.cubicTo(100.0f, -62.0f, 103.0f, -57.0f, 103.0f, -52.0f);
            path.lineTo(103.0f, 51.0f);
            path.cubicTo(103.0f, 55.0f, 100.0f, 60.0f, 97.0f, 62.0f);
            path.lineTo(6.0f, 114.0f);
            path.cubicTo(2.0f, 116.0f, -3.0f, 116.0f, -7.0f, 114.0f);
            path.lineTo(-97.0f, 62.0f);
            path.cubicTo(-100.0f, 60.0f, -103.0f, 55.0f, -103.0f, 51.0f);
            path.close();

            path.transform(mat);
            canvas.drawPath(path, paint);
        }

        // All eight white octagon strips are drawn together whenever the stage has six or more
        // levels, however many levels there are beyond that.
        if(stageData != null && stageData.getLevels() != null && stageData.getLevels().size() >= 6) {
            //Colour in the background trophy structure with white
            Paint paint = new Paint();
            paint.setStrokeWidth(1.0f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            Path path = new Path();

            //the octagon pieces
            //top edge
            path.reset();
            // Octagon corners sit 50 and 122 units from the centre on each axis. Each strip is a
            // one-unit band from the inner line at 122 to the outer line at 123; this one runs
            // along the top.
            path.moveTo(-50.0f, -122.0f);
            path.lineTo(50.0f, -122.0f);
            path.lineTo(51.0f, -123.0f);
            path.lineTo(-51.0f, -123.0f);
            path.close();
            path.transform(mat);
            canvas.drawPath(path, paint);

            path.reset();
            // This strip is the upper-right diagonal, joining (50, -122) to (122, -50).
            path.moveTo(50.0f, -122.0f);
            path.lineTo(122.0f, -50.0f);
            path.lineTo(123.0f, -51.0f);
            path.lineTo(51.0f, -123.0f);
            path.close();
            path.transform(mat);
            canvas.drawPath(path, paint);

            //right edge
            path.reset();
            // This strip is the right edge, x 122 to 123, from y -50 to 50.
            path.moveTo(122.0f, -50.0f);
            path.lineTo(122.0f, 50.0f);
            path.lineTo(123.0f, 51.0f);
            path.lineTo(123.0f, -51.0f);
            path.close();
            path.transform(mat);
            canvas.drawPath(path, paint);

            path.reset();
            // This strip is the lower-right diagonal, joining (122, 50) to (50, 122).
            path.moveTo(122.0f, 50.0f);
            path.lineTo(50.0f, 122.0f);
            path.lineTo(51.0f, 123.0f);
            path.lineTo(123.0f, 51.0f);
            path.close();
            path.transform(mat);
            canvas.drawPath(path, paint);

            //bottom edge
            path.reset();
            // This strip is the bottom edge, y 122 to 123.
            path.moveTo(50.0f, 122.0f);
            path.lineTo(-50.0f, 122.0f);
            path.lineTo(-51.0f, 123.0f);
            path.lineTo(51.0f, 123.0f);
            path.close();
            path.transform(mat);
            canvas.drawPath(path, paint);

            path.reset();
            // This strip is the lower-left diagonal, joining (-50, 122) to (-122, 50).
            path.moveTo(-50.0f, 122.0f);
            path.lineTo(-122.0f, 50.0f);
            path.lineTo(-123.0f, 51.0f);
            path.lineTo(-51.0f, 123.0f);
            path.close();
            path.transform(mat);
            canvas.drawPath(path, paint);

            //left edge
            path.reset();
            // This strip is the left edge, x -122 to -123.
            path.moveTo(-122.0f, 50.0f);
            path.lineTo(-122.0f, -50.0f);
            path.lineTo(-123.0f, -51.0f);
            path.lineTo(-123.0f, 51.0f);
            path.close();
            path.transform(mat);
            canvas.drawPath(path, paint);

            path.reset();
            // This strip is the upper-left diagonal, which closes the octagon back at the top
            // edge.
            path.moveTo(-122.0f, -50.0f);
            path.lineTo(-50.0f, -122.0f);
            path.lineTo(-51.0f, -123.0f);
            path.lineTo(-123.0f, -51.0f);
            path.close();
            path.transform(mat);
            canvas.drawPath(path, paint);
        }

        // As in the hexagon, markers are skipped in the layout editor preview.
        if(!isInEditMode() && stageData != null && stageData.getLevels() != null && stageData.getLevels().size() >= 6) {
            Paint paint = new Paint();
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            // Every octagon marker uses the theme's main stage colour. Unlike the hexagon, a
            // level's status only decides whether its band is drawn, not which colour it gets.
            paint.setColor(stageData.getTheme().getMainStageColourInt());

            // draw main stage background if needed
            if(!(stageData.getIndex() % 2 == 0) || stageData.getRecommendedEightWeekLevel() != null){
                // The top edge belongs to no level. It is coloured for an odd stage index or when
                // the stage has a recommended eight-week level. Index 3 gives 3 % 2 = 1, so the
                // top is drawn; index 4 with no recommended level leaves it white.
                Path path = new Path();
                path.moveTo(-50.0f, -119.0f);
                path.lineTo(50.0f, -119.0f);
                path.lineTo(51.0f, -126.0f);
                path.lineTo(-51.0f, -126.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //top right point
            EightWeekStatus.EightWeekStatusE status = EightWeekStatus.getEightWeekStatusFromString(stageData.getLevels().get(0).getStatus());
            // Each status is parsed from the level's string by EightWeekStatus, and any result
            // other than INCOMPLETE colours the band. Levels go clockwise: 0 upper-right diagonal,
            // 1 right, 2 lower-right diagonal, 3 bottom, 4 lower-left diagonal, 5 left, 6
            // upper-left diagonal.
            if(status != EightWeekStatus.EightWeekStatusE.INCOMPLETE){
                Path path = new Path();
                // Bands here are about seven units wide, from 119 to 126 out on straight edges or
                // 48 to 53 along the diagonals, so each covers the white strip at 122 to 123.
                path.moveTo(48.0f, -120.0f);
                path.lineTo(120.0f, -48.0f);
                path.lineTo(125.0f, -53.0f);
                path.lineTo(53.0f, -125.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //right side
            status = EightWeekStatus.getEightWeekStatusFromString(stageData.getLevels().get(1).getStatus());
            if(status != EightWeekStatus.EightWeekStatusE.INCOMPLETE){
                Path path = new Path();
                path.moveTo(119.0f, -50.0f);
                path.lineTo(119.0f, 50.0f);
                path.lineTo(126.0f, 51.0f);
                path.lineTo(126.0f, -51.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //right bottom point
            status = EightWeekStatus.getEightWeekStatusFromString(stageData.getLevels().get(2).getStatus());
            if(status != EightWeekStatus.EightWeekStatusE.INCOMPLETE){
                Path path = new Path();
                path.moveTo(120.0f, 48.0f);
                path.lineTo(48.0f, 120.0f);
                path.lineTo(53.0f, 125.0f);
                path.lineTo(125.0f, 53.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //bottom side
            status = EightWeekStatus.getEightWeekStatusFromString(stageData.getLevels().get(3).getStatus());
            if(status != EightWeekStatus.EightWeekStatusE.INCOMPLETE){
                Path path = new Path();
                path.moveTo(50.0f, 119.0f);
                path.lineTo(-50.0f, 119.0f);
                path.lineTo(-51.0f, 126.0f);
                path.lineTo(51.0f, 126.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //bottom left point
            status = EightWeekStatus.getEightWeekStatusFromString(stageData.getLevels().get(4).getStatus());
            if(status != EightWeekStatus.EightWeekStatusE.INCOMPLETE){
                Path path = new Path();
                path.moveTo(-48.0f, 120.0f);
                path.lineTo(-120.0f, 48.0f);
                path.lineTo(-125.0f, 53.0f);
                path.lineTo(-53.0f, 125.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //left side
            status = EightWeekStatus.getEightWeekStatusFromString(stageData.getLevels().get(5).getStatus());
            if(status != EightWeekStatus.EightWeekStatusE.INCOMPLETE){
                Path path = new Path();
                path.moveTo(-119.0f, 50.0f);
                path.lineTo(-119.0f, -50.0f);
                path.lineTo(-126.0f, -51.0f);
                path.lineTo(-126.0f, 51.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }

            //left top point
            status = stageData.getLevels().size() > 6 ? EightWeekStatus.getEightWeekStatusFromString(stageData.getLevels().get(6).getStatus()) : EightWeekStatus.EightWeekStatusE.INCOMPLETE;
            // A seventh level is optional. With exactly six levels the upper-left diagonal counts
            // as INCOMPLETE and stays white, so at most six of the seven level bands are coloured.
            if(status != EightWeekStatus.EightWeekStatusE.INCOMPLETE){
                Path path = new Path();
                path.moveTo(-120.0f, -48.0f);
                path.lineTo(-48.0f, -120.0f);
                path.lineTo(-53.0f, -125.0f);
                path.lineTo(-125.0f, -53.0f);
                path.close();
                path.transform(mat);
                canvas.drawPath(path, paint);
            }
        }

        // As with the hexagon, this bitmap is handed back for updateBackground to install.
        return bmp;
    }

    /**
     * Sets the level trophy levels to display in this view
     * @param data The new stage data to display
     */
    public void setStageData(Stage data){
        // Unlike setColour, this waits for the initialised flag, which only the first onDraw sets.
        // Before that first draw the rebuild is deferred even if the view already has a size.
        stageData = data;
        if(initialised) {
            updateBackground();
        }
        else{
            // The flag is shared by all setters, so several calls before the view is ready lead to
            // one rebuild that uses the latest value of every field.
            updateRequested = true;
        }
    }

    /**
     * Sets the draw hex option
     * @param shouldDrawHex If true, fill the inside of the hexagon with the hex colour
     */
    public void setDrawHex(boolean shouldDrawHex){
        // Both bitmap builders read drawHex, so the change applies to either shape.
        drawHex = shouldDrawHex;
        if (initialised) {
            updateBackground();
        }
        else{
            updateRequested = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first draw marks the view ready and runs any pending rebuild. Later draws do nothing
        // extra, so from then on rebuilds come only from the setters.
        if(!initialised) {
            initialised = true;
            onFinishMeasure();
        }
    }

    //Applies any background update that was requested before we were ready
    private void onFinishMeasure(){
        // The flag is cleared before rebuilding, so a pending request is applied once, whether
        // onSizeChanged or the first onDraw gets here first.
        if(updateRequested) {
            updateRequested = false;
            updateBackground();
        }
    }
}
