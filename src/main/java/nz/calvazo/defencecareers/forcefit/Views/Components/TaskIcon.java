package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.managers.BitmapCacheManager;

/**
 * Displays an icon that represents a task, the colour is associated with the category and the symbol matches the task
 */
public class TaskIcon extends LinearLayout {

    //Data
    private View symbolView = null;
    private Hexagon hexView = null;
    /**
     * Holds the key whose reference count this icon currently holds, so it can release exactly
     * that reference.
     */
    private String lastCacheKey = null;//The last time we set this icon, it based it's values from a bmp in the cache at this key

    /**
     * Default constructor
     */
    public TaskIcon(Context context) {
        super(context);

        initialise();

    }//constructor

    /**
     * Default constructor, used in the layout inflater
     */
    public TaskIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise();
    }//constructor

    /**
     * Sets up the view
     */
    public void initialise() {
        //Inflate
        ViewGroup vg = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_task_icon, this);

        //Capture the components
        this.symbolView = (View) vg.findViewById(R.id.task_icon_symbol);
        this.hexView = (Hexagon) vg.findViewById(R.id.task_icon_hexagon);

    }//initialise

    /**
     * Sets the hexagon colour and the icon image
     *
     * @param colour Colour
     * @param icon   Asset file name of the icon image
     */
    public void setValues(int colour, String icon) {

        //Set the colour of the hexagon
        this.hexView.setValues(colour);

        //Unset the reference to the old bitmap
        removeBMPCacheReference();

        //Generate the cache key
        this.lastCacheKey = "taskicon:" + icon;

        //Setup image
        Bitmap bmp = null;

        //Check to see if we have this bmp in the cache
        bmp = BitmapCacheManager.getInstance().getCachedBitmap(this.lastCacheKey);

        //If we don't, generate it and add it to the cache
        if (bmp == null) {

            //We don't have this in the cache, generate it...
            String fileName = icon;
            // The icon name is used as the asset path as-is, and the result is cached even if
            // loading failed and returned null.
            bmp = BitmapUtils.getBitmapFromAsset(getContext(), fileName);

            //Add this bitmap to the cache
            BitmapCacheManager.getInstance().addBitmap(this.lastCacheKey, bmp);

        }//if

        //Add a reference to this key in the cache so it's not removed
        BitmapCacheManager.getInstance().addReference(this.lastCacheKey);

        //Show the bitmap
        this.symbolView.setBackgroundDrawable(new BitmapDrawable(bmp));

    }//setValues

    /**
     * Called when the view is removed from the window.
     * This automatically removes the bitmap reference from the cache.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The reference is released and lastCacheKey is cleared, so it is not released again.
        removeBMPCacheReference();
    }

    /**
     * Removes the bitmap reference from the cache.
     */
    private void removeBMPCacheReference() {

        //Unset the reference to the old bitmap
        if (this.lastCacheKey != null) {
            BitmapCacheManager.getInstance().removeReference(this.lastCacheKey);
            this.lastCacheKey = null;
        }

    }//removeBMPCacheReference


}//TaskIcon
