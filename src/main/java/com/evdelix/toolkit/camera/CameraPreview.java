/*
 * Lays out a camera preview: a SurfaceView inside a FrameLayout, a rounded outline used as a focus
 * marker, and two black bars for square cropping. updateCameraSize resizes and centres the frame
 * to fit the camera's aspect ratio, and defers that work until the first layout if the view has no
 * height yet. onLayout sizes the bars from the view's bounds, cropToSquare fades them in or out,
 * and setFocusPoint flashes the marker at a relative touch point.
 */
package com.evdelix.toolkit.camera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.drawable.RoundRectDrawable;
import com.evdelix.toolkit.view.util.LayoutHelper;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.evdelix.toolkit.view.ViewHelper.dp;
import static com.evdelix.toolkit.view.layout.ParamBuilder.rel;

public class CameraPreview extends RelativeLayout
{
	private static final String TAG = "CameraPreview";

	private SurfaceView surfaceView;
	private FrameLayout frameLayout;
	/**
	 * The crop bars start transparent and GONE, so they take no touches or space until
	 * cropToSquare shows them.
	 */
	private View blockTop;
	private View blockBottom;
	private View focusView;

    /**
     * Delegates to the two-argument constructor; defStyleAttr is not passed on.
     */
    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs);
    }

	public CameraPreview(Context context)
	{
		this(context, null);
	}

	public CameraPreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);

        // Hold the preview in a frame layout
        frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.YELLOW);
        addView(frameLayout, rel().filled().build());

        // Add the SurfaceView to the FrameLayout
		surfaceView = new SurfaceView(context);
        frameLayout.addView(surfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // Added after the frame so it draws above the preview; alpha 0 keeps it hidden until
        // setFocusPoint.
        focusView = new View(context);
        RoundRectDrawable backDrawable = new RoundRectDrawable(Color.WHITE).setCornerRadius(20);
        backDrawable.makeLine(1);
        focusView.setBackground(backDrawable);
        focusView.setAlpha(0);
        addView(focusView, rel().of(40).build());

        // Added last so both bars draw over the preview and the focus marker.
        blockTop = new View(context);
        blockTop.setBackgroundColor(Color.BLACK);
        blockTop.setAlpha(0);
        blockTop.setVisibility(View.GONE);
        addView(blockTop);
        blockBottom = new View(context);
        blockBottom.setBackgroundColor(Color.BLACK);
        blockBottom.setAlpha(0);
        blockBottom.setVisibility(View.GONE);
        addView(blockBottom);
	}

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        if (changed)
        {
            // Each bar's size comes from half the difference between height and width, using
            // integer division: a 1080 by 1920 view gives (1920 - 1080) / 2 = 420 before dp.
            int offest = (int) dp((getHeight() - getWidth()) / 2);
            blockTop.setLayoutParams(rel().of((float) FILL_PARENT, offest).build());
            blockBottom.setLayoutParams(rel().of((float) FILL_PARENT, offest).alignBottom().build());
        }
    }

    public void updateCameraSize(final boolean frontFacingCam, final int width, final int height)
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                float ratioHeight = (float) getHeight() / height;
                float ratioWidth = (float) getWidth() / width;
                // Taking the smaller ratio fits the whole camera frame inside the view: camera
                // 1920x1080 in a 1080x1920 view gives ratios 1.78 and 0.5625, so 0.5625 and a
                // 1080x607 frame.
                float ratio = Math.min(ratioHeight, ratioWidth);
                int finalWidth = (int) (width * ratio);
                int finalHeight = (int) (height * ratio);

                frameLayout.setLayoutParams(rel()
                        .of(finalWidth, finalHeight).center()
                        .build()
                );

                invalidate();
            }
        };

        // With zero height the ratio would be 0 and the frame would collapse, so the resize waits
        // for the next layout.
        if (getHeight() != 0) {
            runnable.run();
        } else {
            LayoutHelper.runOnNextLayout(this, runnable);
        }
    }

    public void cropToSquare(final boolean cropToSquare)
    {
        // Bars are made visible before fading in, but set GONE only in the end action, so a
        // fade-out finishes before they drop out.
        if (cropToSquare) {
            blockTop.setVisibility(View.VISIBLE);
            blockBottom.setVisibility(View.VISIBLE);
        }
        blockTop.animate().alpha(cropToSquare ? 1 : 0)
                .setDuration(3L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!cropToSquare) {
                            blockTop.setVisibility(View.GONE);
                        }
                    }
                });

        blockBottom.animate().alpha(cropToSquare ? 1 : 0)
                .setDuration(3L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!cropToSquare) {
                            blockBottom.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void setFocusPoint(float x, float y)
    {
        focusView.setAlpha(1f);
        // x and y are fractions of the view's size; subtracting half the marker's size centres it,
        // so x 0.5 on a 1000px view with a 100px marker gives 450.
        focusView.setX(getWidth()*x - focusView.getWidth()/2);
        focusView.setY(getHeight()*y - focusView.getHeight()/2);
        focusView.animate().alpha(0f).setDuration(300L);
    }
}
