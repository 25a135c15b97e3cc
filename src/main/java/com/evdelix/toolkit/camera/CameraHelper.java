/*
 * Wraps the legacy android.hardware.Camera API to open a front or back camera, show its preview on
 * a SurfaceView, and capture still photos returned as upright Bitmaps. create() opens the device
 * and applies the settings held in fields (flash, autofocus, target picture size, rotation), so
 * settings changed before opening still take effect. A SurfaceHolder callback caches the holder
 * and surface size and restarts the preview whenever the surface changes. capture() takes a JPEG,
 * decodes it on a worker thread, fixes rotation from EXIF, optionally crops it square, and
 * delivers the result through the handler created with the helper. All parameter writes go through
 * one method that needs the CAMERA permission.
 */
package com.evdelix.toolkit.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.security.PermissionManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraHelper
{
    private static final String TAG = "CameraHelper";
    private static String CAMERA_ORIENTATION = "90";
    private File cacheFile;

    private Camera camera;
    private boolean created = false;
    private boolean usingFlash = false;
    private boolean usingFrontCamera = false;
    private boolean surfaceCreated = false;
    private boolean listCameraSizes = false;
    private int index;
    /**
     * Display rotation as a Surface.ROTATION_* value read from the Activity, or -1 when the
     * context is not an Activity; updateParams picks its rotation branch from this.
     */
    private int rotation = -1;
    private int targetWidth = 720;
    private int targetHeight = 480;
    /**
     * Surface size in pixels from surfaceChanged; -1 means no surface, and surfaceDestroyed resets
     * both values to it.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    /**
     * Created without a looper argument, so it posts to the thread that constructed the helper;
     * capture results are delivered there.
     */
    private final Handler handler = new Handler();
    private boolean autoRestart = true;
    private boolean autoFocus = true;
    private float focusX = 0;
    private float focusY = 0;
    private boolean cropToSquare = false;
    private int zoom = 0;
    private int maxZoom = 0;
    /**
     * Holder of the most recent created surface; create() and capture restart the preview on it,
     * and setPreviewSurface detaches the callback from it.
     */
    private SurfaceHolder holderCache;
    private CameraPreview previewCache;

    private MediaActionSound actionSound = null;

    public CameraHelper(Context context)
    {
        if(context instanceof Activity)
            rotation = SC.ast(context, Activity.class).getWindowManager().getDefaultDisplay().getRotation();

        // A single file in the app's files dir is reused for every capture so ExifInterface,
        // opened by path here, can read the JPEG's orientation.
        cacheFile = new File(context.getFilesDir(), "exifcache");

        try
        {
            if(!cacheFile.exists())
                cacheFile.createNewFile();
        }
        catch(IOException e)
        {
            Log.e(TAG, "Couldnt create EXIF cache dir!");
        }
    }

    public void create()
    {
        // Releasing first means repeated calls, such as a camera switch, never hold two devices
        // open.
        release();

        // The facing constant is passed as the camera id to open; a device with only one camera
        // always gets the back one, even if front was asked for.
        index = usingFrontCamera && Camera.getNumberOfCameras() != 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;

        try
        {
            camera = Camera.open(index);

            int rotation = 90;
            if(usingFrontCamera && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                rotation = 270;

            camera.setDisplayOrientation(rotation);
            // Zero for maxZoom makes getMaxZoom query the newly opened camera again instead of
            // returning the old device's value.
            zoom = 0;
            maxZoom = 0;
            created = true;

            if(listCameraSizes)
            {
                listCameraSizes();
            }

            updateParams();

            // When the surface already exists, as after useFrontCamera, the preview has to be
            // restarted here because no surface callback will fire.
            if(surfaceCreated)
                startPreview(holderCache);
        }
        catch(Exception e)
        {
            Log.e(TAG, "Could not open camera: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void release()
    {
        if(camera != null)
        {
            stopPreview();
            camera.release();
            camera = null;
            created = false;
        }
    }

    /**
     * Pushes every stored setting onto the open camera: autofocus, flash, the supported picture
     * size closest to the target, and the display and JPEG rotation.
     */
    private void updateParams()
    {
        if(camera == null) return;

        setAutoFocusEnabled(autoFocus);
        Camera.Parameters parameters = camera.getParameters();
        // useFlash overwrites usingFlash, and for the front camera it is called with false;
        // restoring the saved value keeps the user's choice for when the back camera returns.
        boolean flash = usingFlash;
        useFlash(!usingFrontCamera && flash, parameters);
        usingFlash = flash;

        List<Camera.Size> cameraSizes = parameters.getSupportedPictureSizes();
        Camera.Size s = null;
        float best = 0;

        // Each size is scored by width ratio times height ratio times the aspect-ratio match
        // squared, all in 0..1. With target 720x480, 1280x720 scores 0.5625 * 0.667 * 0.844² ≈
        // 0.27 while 640x480 scores 0.889 * 1 * 0.889² ≈ 0.70, so 640x480 wins. A zero target
        // dimension makes that factor 1.
        for(Camera.Size size : cameraSizes)
        {
            float f1 = targetWidth == 0 ? 1 : (float) Math.min(targetWidth, size.width) / Math.max(size.width, targetWidth);
            float f2 = targetHeight == 0 ? 1 : (float) Math.min(targetHeight, size.height) / Math.max(size.height, targetHeight);

            float f3 = 1;

            if(targetHeight != 0 && targetWidth != 0)
            {
                f3 = targetWidth / (float) targetHeight;
                float s_aspect = size.width / (float) size.height;
                f3 = Math.min(f3, s_aspect) / Math.max(s_aspect, f3);
            }

            float f = f1 * f2 * f3 * f3;

            if(f > best)
            {
                s = size;
                best = f;
            }

            // A score of exactly 1 only happens for an exact match, so the scan can stop early.
            if(f == 1)
            {
                break;
            }
        }

        if(s != null)
        {
            Log.d(TAG, "Best matching resolution for " + targetWidth + ", " + targetHeight + " was " + s.width + ", " + s.height + " with factor of " + best);
            parameters.setPictureSize(s.width, s.height);
        }
        else
        {
            Log.d(TAG, "Could not find best fit size for " + targetWidth + ", " + targetHeight);
        }

        parameters.set("orientation", "portrait");

        // Without display access a fixed JPEG rotation is used: 90, or 270 for the front camera
        // below Android M.
        if(rotation == -1) //no display access
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if(usingFrontCamera)
                {
                }

                rotation = 90;
            }
            else
            {
                rotation = usingFrontCamera ? 270 : 90;
            }

            parameters.setRotation(rotation);
        }
        else
        {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            //noinspection ResourceType
            Camera.getCameraInfo(index, camInfo);
            int cw_phone_rotation = camInfo.orientation;
            int cw_cam_rotation = 0;

            // Turns the ROTATION_* constant into degrees; any other value leaves 0.
            switch(rotation)
            {
                case Surface.ROTATION_0:
                    cw_cam_rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    cw_cam_rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    cw_cam_rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    cw_cam_rotation = 270;
                    break;
            }

            int cw_display_rotation;

            // The front sensor is mirrored, so its orientation is added and then negated. Example:
            // front sensor at 270 with the display at ROTATION_0 gives (270+0)%360 = 270, then
            // (360-270)%360 = 90. A back sensor at 90 with the display at ROTATION_90 gives
            // (90-90+360)%360 = 0.
            if(usingFrontCamera)
            {
                cw_display_rotation = (cw_phone_rotation + cw_cam_rotation) % 360;
                cw_display_rotation = (360 - cw_display_rotation) % 360;
            }
            else
            {
                cw_display_rotation = (cw_phone_rotation - cw_cam_rotation + 360) % 360;
            }

            Log.v(TAG, "rotation cam / phone = displayRotation: " + cw_phone_rotation + " / " + cw_cam_rotation + " = " + cw_display_rotation);
            camera.setDisplayOrientation(cw_display_rotation);

            int cw_image_rotation; // corrected_jpeg_rotation

            // The JPEG rotation adds the display rotation for the front camera and subtracts it
            // for the back. Front at 270 with display 0 gives 270; back at 90 with display 90
            // gives 0.
            if(usingFrontCamera)
            {
                cw_image_rotation = (cw_phone_rotation + 360 + cw_cam_rotation) % 360;
            }
            else
            {
                cw_image_rotation = (cw_phone_rotation + 360 - cw_cam_rotation) % 360;
            }

            Log.v(TAG, "screenshot rotation: " + cw_phone_rotation + " / " + cw_cam_rotation + " = " + cw_image_rotation);
            parameters.setRotation(cw_image_rotation);
        }

        safeSetParams(parameters);
    }

    /**
     * Same scoring as the picture size in updateParams, but over supported preview sizes and
     * against the surface size, with the surface width and height swapped before comparing.
     */
    private void updatePreviewSize()
    {
        if(camera == null) return;

        int targetHeight = surfaceWidth;
        int targetWidth = surfaceHeight;

        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> cameraSizes = parameters.getSupportedPreviewSizes();
        Camera.Size s = null;
        float best = 0;

        for(Camera.Size size : cameraSizes)
        {
            float f1 = targetWidth == 0 ? 1 : (float) Math.min(targetWidth, size.width) / Math.max(size.width, targetWidth);
            float f2 = targetHeight == 0 ? 1 : (float) Math.min(targetHeight, size.height) / Math.max(size.height, targetHeight);

            float f3 = 1;

            if(targetHeight != 0 && targetWidth != 0)
            {
                f3 = targetWidth / (float) targetHeight;
                float s_aspect = size.width / (float) size.height;
                f3 = Math.min(f3, s_aspect) / Math.max(s_aspect, f3);
            }

            float f = f1 * f2 * f3 * f3;

            if(f > best)
            {
                s = size;
                best = f;
            }

            if(f == 1)
            {
                break;
            }
        }

        if(s != null)
        {
            Log.d(TAG, "Best matiching preview resolution for " + targetWidth + ", " + targetHeight + " was " + s.width + ", " + s.height + " with factor of " + best);
            parameters.setPreviewSize(s.width, s.height);

            if(previewCache != null)
                previewCache.updateCameraSize(usingFrontCamera, s.height, s.width);
        }
        else
        {
            Log.d(TAG, "Could not find best fit size for " + this.targetWidth + ", " + this.targetHeight);
        }

        safeSetParams(parameters);
    }

    /**
     * The two arguments are stored crossed, width into targetHeight and height into targetWidth,
     * and then applied at once if a camera is open.
     */
    public void setTargetSize(int width, int height)
    {
        this.targetWidth = height;
        this.targetHeight = width;
        updateParams();
    }

    /**
     * With no camera open this only sets a flag, and create() logs the sizes once the device is
     * opened.
     */
    public void listCameraSizes()
    {
        if(camera == null)
            listCameraSizes = true;
        else
        {
            listCameraSizes = false;
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> cameraSizes = parameters.getSupportedPictureSizes();

            Log.d("CameraHelper", "Supported camera sizes:");

            for(Camera.Size size : cameraSizes)
            {
                Log.d("CameraHelper", "W:" + size.height + " H:" + size.width);
            }
        }
    }

    /**
     * Parameters are silently dropped when the CAMERA permission is missing or the camera was
     * released, so callers may build parameters without checking either.
     */
    private void safeSetParams(Camera.Parameters parameters)
    {
        if(PermissionManager.getInstance().hasPermission(Manifest.permission.CAMERA) && camera != null)
        {
            camera.setParameters(parameters);
        }
    }

    public void shouldAutoRestartAfterCapture(boolean shouldAutoRestart)
    {
        this.autoRestart = shouldAutoRestart;
    }

    /**
     * Plays a shutter sound and takes a JPEG. The callback gets null when the capture fails or
     * returns no data; otherwise it gets the decoded, rotated and possibly cropped bitmap on the
     * handler's thread. Does nothing, and never calls back, if no camera is open.
     */
    public void capture(final Callback callback)
    {
        if(camera == null)
            return;

        // Any sound left from an earlier capture is released before a new one is made; the picture
        // callback releases this one.
        if(actionSound != null)
            actionSound.release();

        actionSound = new MediaActionSound();
        actionSound.play(MediaActionSound.SHUTTER_CLICK);

        internalTakePicture(null, new Camera.PictureCallback()
        {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera)
            {
                if(actionSound != null)
                {
                    actionSound.release();
                    actionSound = null;
                }

                if(data == null)
                {
                    if(callback != null)
                    {
                        callback.onResult(null);
                    }
                }
                else
                {
                    // Decoding, writing the EXIF file and making rotated bitmaps are slow, so they
                    // run off the camera callback thread; only restarting the preview and the
                    // result go back through the handler.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            ByteArrayInputStream imageStream = new ByteArrayInputStream(data);
                            Bitmap bitmap = null;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of
                            // full-resolution photos.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Rect outPadding = new Rect(0, 0, 0, 0);

                            bitmap = BitmapFactory.decodeStream(imageStream, outPadding, options);

                            bitmap = rotateImageIfNeeded(bitmap, data);
                            bitmap = cropToSquareIfNeeded(bitmap);
                            final Bitmap b = bitmap;

                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // takePicture stops the preview, so without this restart the
                                    // preview stays frozen until the caller restarts it.
                                    if(autoRestart)
                                    {
                                        startPreview(holderCache);
                                    }

                                    if(callback != null)
                                    {
                                        callback.onResult(b);
                                    }
                                }
                            });
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * When takePicture throws, each non-null callback is still called with null data, so capture's
     * callback always hears back with null.
     */
    private void internalTakePicture(Camera.PictureCallback raw, Camera.PictureCallback jpeg)
    {
        try
        {
            camera.takePicture(null, raw, jpeg);
        }
        catch(Exception e)
        {
            Log.e(TAG, "Could not take picture: " + e.getMessage());
            Log.d(TAG, "Calling callbacks");

            if(raw != null)
            {
                raw.onPictureTaken(null, camera);
            }

            if(jpeg != null)
            {
                jpeg.onPictureTaken(null, camera);
            }
        }
    }

    /**
     * Writes the JPEG to the cache file, reads its EXIF orientation, and returns a rotated and/or
     * mirrored copy, recycling the input. If the file write fails, or EXIF reads as normal on the
     * back camera, the input bitmap comes back unchanged.
     */
    private Bitmap rotateImageIfNeeded(Bitmap bitmap, byte[] imageData)
    {
        try
        {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            fos.write(imageData);
            fos.close();
        }
        catch(Exception e)
        {
            Log.d(TAG, "Couldnt save cache file: " + e.getMessage());
            return bitmap;
        }

        try
        {
            ExifInterface ei = new ExifInterface(cacheFile.getAbsolutePath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d(TAG, "EXIF Rotation: " + orientation);
            int degrees = 0;
            // The front camera starts mirrored horizontally (-1) even when EXIF reports no flip.
            int scale = usingFrontCamera ? -1 : 1;

            switch(orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;

                // An EXIF horizontal flip only mirrors; vertical flip is handled as a 180 degree
                // turn.
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    scale = -1;
                    break;

                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degrees = 180;
                    break;
            }

            if(degrees != 0 || scale == -1)
            {
                Matrix matrix = new Matrix();
                if(degrees != 0)
                    matrix.preRotate(degrees);

                // postScale runs after preRotate, so the image is rotated first and then mirrored
                // across the x axis.
                if(scale != 1)
                    matrix.postScale(scale, 1);

                Log.d(TAG, "Rotating image by " + degrees + " degrees!");
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = b2;
            }
        }
        catch(Exception e)
        {
            Log.d(TAG, "Couldnt read EXIF data! " + e.getMessage());
        }

        return bitmap;
    }

    /**
     * Centre-crops to the shorter side by drawing the full image offset into a square. For 640x480
     * the side is 480 and dx = (480-640)/2 = -80, so columns 80..559 are kept. The division is on
     * ints before the float cast.
     */
    private Bitmap cropToSquareIfNeeded(Bitmap bitmap)
    {
        if(this.cropToSquare)
        {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap b2 = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(b2);
            float dx = (size - bitmap.getWidth()) / 2;
            float dy = (size - bitmap.getHeight()) / 2;
            RectF drw = new RectF(dx, dy, dx + bitmap.getWidth(), dy + bitmap.getHeight());
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, drw, null);
            bitmap.recycle();
            bitmap = b2;
        }

        return bitmap;
    }

    /**
     * Zoom steps relative to the last value set through setZoom; a delta of 0 skips the parameter
     * round trip.
     */
    public void stepZoom(int delta)
    {
        if(delta != 0)
        {
            setZoom(zoom + delta);
        }
    }

    public void setZoom(int newZoom)
    {
        if(camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();

        if(parameters.isZoomSupported())
        {
            // Clamps to 0..getMaxZoom() of the current parameters, so large or negative steps stop
            // at the ends.
            if(newZoom < 0) newZoom = 0;
            if(newZoom > parameters.getMaxZoom()) newZoom = parameters.getMaxZoom();
            zoom = newZoom;

            parameters.setZoom(newZoom);
            safeSetParams(parameters);
        }
        else
        {
            Log.d(TAG, "Zoom not supported!");
        }
    }

    /**
     * Cached after the first non-zero answer; 0 is returned both with no camera and when the
     * device reports no zoom range.
     */
    public int getMaxZoom()
    {
        if(maxZoom == 0 && camera != null)
        {
            Camera.Parameters parameters = camera.getParameters();
            maxZoom = parameters.getMaxZoom();
        }

        return maxZoom;
    }

    /**
     * The flag is always stored, but the camera is only changed on Android 5.1 and below and only
     * when continuous-picture focus is supported.
     */
    public void setAutoFocusEnabled(boolean autoFocus)
    {
        this.autoFocus = autoFocus;
        if(camera != null && autoFocus && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) //no continuous focus on android M+
        {
            Camera.Parameters parameters = camera.getParameters();
            List<String> fModes = parameters.getSupportedFocusModes();

            if(fModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                if(parameters.getMaxNumMeteringAreas() > 0)
                {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                    // Camera.Area rectangles use -1000..1000 on each axis, and weights run up to
                    // 1000. One metering area weights the centre at 1000; with two, a small centre
                    // box at 800 sits inside a wider box at 200.
                    boolean multi = parameters.getMaxNumMeteringAreas() > 1;
                    Rect areaRect1 = new Rect(-100, -100, 100, 100);    // specify an area in center of image
                    meteringAreas.add(new Camera.Area(areaRect1, multi ? 800 : 1000));

                    if(multi)
                    {
                        Rect areaRect2 = new Rect(-300, -300, 300, 300);    // specify an area in center of image
                        meteringAreas.add(new Camera.Area(areaRect2, 200));
                    }

                    parameters.setMeteringAreas(meteringAreas);
                }

                safeSetParams(parameters);
            }
        }
    }

    public boolean isAutoFocusEnabled()
    {
        return autoFocus;
    }

    /**
     * x and y are fractions of the preview, 0..1, mapped onto -1000..1000 and given a 100-unit box
     * clamped to the edges. Example: (0.5, 0.5) gives -50..50 on both axes; x = 1 gives left 950
     * and right 1000. The point (0, 0) is ignored entirely, including the preview marker.
     */
    public void focusAtPoint(float x, float y)
    {
        focusX = x;
        focusY = y;

        if(focusX != 0 || focusY != 0)
        {
            if(camera != null)
            {
                Camera.Parameters parameters = camera.getParameters();
                List<String> fModes = parameters.getSupportedFocusModes();

                // The focus area is only sent when autofocus is on and the camera offers
                // FOCUS_MODE_AUTO and focus areas; the preview marker is updated either way.
                if(autoFocus)
                {
                    if(fModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                    {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                        if(parameters.getMaxNumFocusAreas() > 0)
                        {
                            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                            float cameraX = x * 2000 - 1000;
                            float cameraY = y * 2000 - 1000;
                            Rect areaRect = new Rect();
                            areaRect.left = (int) Math.max(-1000, cameraX - 50);
                            areaRect.right = (int) Math.min(1000, cameraX + 50);
                            areaRect.top = (int) Math.max(-1000, cameraY - 50);
                            areaRect.bottom = (int) Math.min(1000, cameraY + 50);
                            RLog.d("CAMERA FOCUS", areaRect);
                            focusAreas.add(new Camera.Area(areaRect, 1000));
                            parameters.setFocusAreas(focusAreas);
                            safeSetParams(parameters);
                            camera.autoFocus(new Camera.AutoFocusCallback()
                            {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera)
                                {
                                    Log.i(TAG, "Camera focused!");
                                }
                            });
                        }
                    }
                }
            }

            if(previewCache != null)
            {
                previewCache.setFocusPoint(x, y);
            }
        }
    }

    /**
     * Changing camera reopens the device, but only if one was already created; otherwise the flag
     * waits for create().
     */
    public void useFrontCamera(boolean useFrontCamera)
    {
        this.usingFrontCamera = useFrontCamera;

        if(created)
            create();
    }

    public boolean isUsingFrontCamera()
    {
        return usingFrontCamera;
    }

    public void useFlash(boolean flash)
    {
        Camera.Parameters parameters = null;
        if(camera != null)
        {
            parameters = camera.getParameters();
        }
        useFlash(flash, parameters);

        if(parameters != null)
        {
            safeSetParams(parameters);
        }
    }

    /**
     * The preference is always recorded, but the flash mode is only written when FLASH_MODE_ON is
     * listed as supported; otherwise the parameters are left as they were.
     */
    private void useFlash(boolean flash, Camera.Parameters parameters)
    {
        this.usingFlash = flash;
        if(parameters != null)
        {
            List<String> supported = parameters.getSupportedFlashModes();
            if(supported != null)
            {
                for(String s : supported)
                {
                    if(s.equals(Camera.Parameters.FLASH_MODE_ON))
                    {
                        parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
                        return;
                    }
                }
            }
        }
    }

    public boolean isUsingFlash()
    {
        return usingFlash;
    }

    public void setCropToSquare(boolean cropToSquare)
    {
        this.cropToSquare = cropToSquare;
        if(previewCache != null) previewCache.cropToSquare(cropToSquare);
    }

    public boolean willCropToSquare()
    {
        return cropToSquare;
    }

    /**
     * Only the callback is attached here; holderCache stays the old holder until surfaceCreated
     * fires for the new surface.
     */
    public void setPreviewSurface(SurfaceView surfaceView)
    {
        if(holderCache != null)
        {
            holderCache.removeCallback(surfaceCallback);
        }

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(surfaceCallback);
    }

    public void setPreview(CameraPreview preview)
    {
        previewCache = preview;
        setPreviewSurface(preview.getSurfaceView());
    }

    /**
     * Preview size is chosen before the display is attached, and nothing happens until both a
     * camera and a holder exist.
     */
    private void startPreview(SurfaceHolder holder)
    {
        if(camera != null && holder != null)
        {
            try
            {
                updatePreviewSize();

                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
            catch(IOException e)
            {
                Log.e(TAG, "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    private void stopPreview()
    {
        try
        {
            if(camera != null)
                camera.stopPreview();
        }
        catch(Exception e)
        {
            Log.d(TAG, "Couldnt stop preview! " + e.getMessage());
        }
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
    {
        // Caching the holder before starting lets create() and capture restart the preview later,
        // and the flag tells create() a surface is ready.
        public void surfaceCreated(SurfaceHolder holder)
        {
            holderCache = holder;
            startPreview(holder);
            surfaceCreated = true;
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
        {
            // The preview is stopped before changing parameters because the preview size can't be
            // changed while the preview is running; it restarts only if a surface is present.
            stopPreview();

            if(holder.getSurface() != null)
            {
                surfaceWidth = w;
                surfaceHeight = h;
                updateParams();
                updatePreviewSize();
                startPreview(holder);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // The holder stays cached, but the -1 sizes and the cleared flag stop create() from
            // starting a preview on a destroyed surface.
            surfaceHeight = -1;
            surfaceWidth = -1;
            surfaceCreated = false;
        }
    };

    public interface Callback
    {
        /**
         * Gets null when the capture failed or returned no data, otherwise the processed photo;
         * called on the handler's thread unless takePicture itself failed.
         */
        void onResult(Bitmap bitmap);
    }
}
