package com.evdelix.toolkit.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.tasks.TaskManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads up to 1000 mini thumbnails per store, newest first, on a background task and reports
 * progress through a weakly held callback. Also wraps the system image picker.
 */
public class CameraRoll
{
	private static final String TAG = "CameraRoll";
	
	/**
	 * onActivityResult only accepts results carrying this request code.
	 */
	private static final int PICK_IMAGE_CODE = 99;

	/**
	 * Column of the thumbnail database that holds the image id
	 */
	private static final String DATABASE_ID = "image_id";
	
	/**
	 * Contains information about a thumbnail that has been loaded from the database
	 */
	private static class Thumbnail
	{
		/**
		 * The thumbnail bitmap.
		 */
		public Bitmap bitmap;
		
		/**
		 * The ID of the image (From Android database) that belongs to this thumbnail
		 */
		public long imageId;
	}
	
	/**
	 * Filled from the background task; addThumbnail adds under this list's lock, but reads
	 * elsewhere take no lock.
	 */
	private final ArrayList<Thumbnail> thumbnails = new ArrayList<Thumbnail>();

	private ThumbTask activeThumbTask;
	
	private Bitmap lastThumbnail = null;
	
	private Context context;
	
	private final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	
	private boolean done = false;

    /**
     * Held weakly so a registered activity or view can still be collected; a collected callback
     * just stops receiving events.
     */
    private WeakReference<CameraRollCallback> callbackWeakReference;
	
	public CameraRoll(Context context)
	{
        // The application context avoids keeping an activity alive for the life of the loader.
        this.context = context.getApplicationContext();
        
        // Thumbnails decode at half width and height, a quarter of the pixels.
        bitmapOptions.inSampleSize = 2;
        
        refresh();
	}

	/**
	 * Cancels a running load, empties the list and starts a new load at once.
	 */
	public void refresh()
	{
		if(activeThumbTask != null)
		{
			// A finished task is not cancelled, only forgotten.
			if(!done)
			{
				activeThumbTask.cancel(true);
			}
			activeThumbTask = null;
		}
		
		synchronized(thumbnails)
		{
			thumbnails.clear();
		}
		activeThumbTask = new ThumbTask();
	}
	
	/**
	 * Get the original image associated with the specified thumb index
	 * 
	 * @param index	The index of the thumbnail whose original image we want returned
	 * 
	 * @return			The image associated with the thumbnail or null if the image is not found
	 */
	public Bitmap getImageForThumb(int index)
	{
        // Throws for an index outside the loaded thumbnails. The path lookup runs a content query
        // on the calling thread.
        String imagePath = imagePathForThumbId(context.getContentResolver(), thumbnails.get(index).imageId);
        if(imagePath == null)
        {
            Log.e(TAG, "Could not find image! returning null");
        }
        return BitmapFactory.decodeFile(imagePath);
    }
	
	/**
	 * Get the id of the full image associated with the specified thumb index
	 * 
	 * @param index		The index of the thumbnail whose image we want an id for
	 */
	public long getIdForThumb(int index)
	{
		return thumbnails.get(index).imageId;
	}
	
	/**
	 * Returns true if the loader has finished loading all of the thumbnails, false otherwise
	 */
	public boolean loadComplete()
	{
		return done;
	}
	
	/**
	 * Get the total number of loaded thumbs in the CameraRoll
	 */
	public int getThumbCount()
	{
		return thumbnails.size();
	}

	/**
	 * Get the thumbnail bitmap associated with the index'th item in the thumbnail database
	 * 
	 * @param index		The index of the thumbnail you want returned
	 * 
	 * @return			The thumbnail at that index
	 */
	public Bitmap getThumbnailAt(int index)
	{
		return thumbnails.get(index).bitmap;
	}
	
	/**
	 * Contains the logic to get the next batch of thumbnails.
	 * This task will automatically end itself once it is done, or when you call refresh 
	 */
	private class ThumbTask extends AsyncTask<Void, Void, Void>
	{
		public ThumbTask()
		{
			// Starting in the constructor means creating a ThumbTask always begins a load.
			execute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
            // Reset here, in the background, so loadComplete() may still report true briefly after
            // refresh().
            done = false;

            // Loads the thumbnails from the external and then the internal thumbnail database,
            // stopping early if the task was cancelled
			if (!internalLoad(Thumbnails.EXTERNAL_CONTENT_URI)
                && !internalLoad(Thumbnails.INTERNAL_CONTENT_URI))
			{
				Log.d(TAG, "All thumbnails loaded");
				// Removing any pending post first leaves at most one completion event queued.
				TaskManager.cancel(onLoadComplete);
				TaskManager.post(onLoadComplete);
				done = true;
			}

			return null;
		}

		/**
		 * The actual synchronous logic that loads bitmaps from the database
		 */
		private boolean internalLoad(Uri databaseUri)
		{
            Cursor data = context.getContentResolver().query(
                    databaseUri,
                    null,
                    "kind = 1",
                    null,
                    "date_added DESC"
            );
			if (data == null)
			{
				Log.e(TAG, "Cursor is null!");
			}
			else if (data.getCount() > 0)
			{
				int columnIndex = data.getColumnIndexOrThrow(DATABASE_ID);
				data.moveToFirst();
				boolean go = true;

                // Loop for up to 1000 images until isCancelled() returns true
				for (int i = 0; i < 1000 && go; i++, go = data.moveToNext())
				{
					if(isCancelled())
					{
						// Returns without closing the cursor.
						return true;
					}
					
					Long id = data.getLong(columnIndex);
					Bitmap bm = loadBitmapFromId(databaseUri, id);
					if(bm != null)
					{
						addThumbnail(id, bm);
					}
				}
			}
			else if(data.getCount() == 0)
			{
				Log.e(TAG, "cursor count is 0");
			}
			if (data != null)
			{
				data.close();
			}
			
			return false;
		}

		private Bitmap loadBitmapFromId(Uri databaseUri, long id)
		{
			if(isCancelled())
			{
				return null;
			}
			// The original image's file path is passed to the EXIF reader; when that
			// read fails the thumbnail is kept unrotated.
			String thumbPath = imagePathForThumbId(context.getContentResolver(), id);
			Bitmap temp = Thumbnails.getThumbnail(context.getContentResolver(), id, Thumbnails.MINI_KIND, bitmapOptions);
            temp = rotateImageIfNeeded(thumbPath, temp);
			return temp;
		}
	}
	
	/**
	 * Add a single thumbnail to the list of thumbnails and notify the callback
	 * 
	 * @param id		The image id
	 * @param thumb		The thumbnail
	 */
	private void addThumbnail(long id, Bitmap thumb)
	{
		synchronized(thumbnails)
		{
			Thumbnail item = new Thumbnail();
			item.bitmap = thumb;
			item.imageId = id;
			thumbnails.add(item);
		}
		
		// Coalesces callbacks: if several thumbnails land before the runnable runs, the callback
		// only gets the most recent one.
		TaskManager.cancel(onThumbnailLoaded);
		lastThumbnail = thumb;
		TaskManager.post(onThumbnailLoaded);
	}
	
	/**
	 * Called when a thumbnail is loaded
	 */
	private final Runnable onThumbnailLoaded = new Runnable()
	{
		@Override
		public void run()
		{
			CameraRollCallback c = getCallback();
			if(c != null)
			{
				c.onThumbLoaded(lastThumbnail);
			}
		}
	};
	
	/**
	 * Called when the CameraRoll has finished loading all of the thumbnails
	 */
	private final Runnable onLoadComplete = new Runnable()
	{
		@Override
		public void run()
		{
			CameraRollCallback c = getCallback();
			if(c != null)
			{
				// Reports the list size when the runnable runs, which can differ from the count at
				// the moment loading ended if refresh() ran meanwhile.
				c.onLoadComplete(thumbnails.size());
			}
		}
	};

    public interface CameraRollCallback
    {
        /** Called when a single thumbnail is loaded into the CameraRoll */
        void onThumbLoaded(Bitmap thumb);

        /** Called when all of the thumbnails for this camera roll have finished loading */
        void onLoadComplete(int totalCount);
    }

    /**
     * Assign a callback function to get notified when thumbnails are loaded into the CameraRoll
     */
    public void setCallback(CameraRollCallback callback)
    {
        // Passing null clears the callback so no further events are delivered.
        if(callback == null)
        {
            // Support unsetting the callback at runtime
            this.callbackWeakReference = null;
        }
        else
        {
            this.callbackWeakReference = new WeakReference<CameraRollCallback>(callback);
        }
    }

    private CameraRollCallback getCallback()
    {
        return callbackWeakReference == null ? null : callbackWeakReference.get();
    }

    /**
     * Finds the path on the file system of a thumbnail's corresponding image.
     *
     * @param cr    The content resolver to query
     * @param origId    The ID of the image in the database
     * @return the image path concerning the index.
     */
    public static String imagePathForThumbId(ContentResolver cr, long origId) {
        String filePath = null;

        String[] columnsReturn = { Media.DATA };
        String whereimageId = Media._ID + " = ?";
        String[] valuesIs = { String.valueOf(origId) };

        // Only the external image store is searched; a thumbnail id from the internal store is
        // looked up here too.
        Cursor mCursor = cr.query(
                Media.EXTERNAL_CONTENT_URI,
                columnsReturn,
                whereimageId,
                valuesIs,
                null
        );
        int column_index_data = mCursor.getColumnIndex(Media.DATA);

        mCursor.moveToFirst();
        // Walks every matching row; the last path wins, and null is returned when no row matches.
        while (!mCursor.isAfterLast()) {
            filePath = mCursor.getString(column_index_data);
            mCursor.moveToNext();
        }
        mCursor.close();

        return filePath;
    }

    /**
     * Show the default gallery intent
     *
     * @param a The calling activity
     * @param selectGallery Whether to also offer the gallery picker in the chooser
     */
    @SuppressWarnings("deprecation")
    public static void showGallery(Activity a, boolean selectGallery)
    {
        if(a != null)
        {
            Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getIntent.setType("image/*");

            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");

            Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");

            // With selectGallery, the MediaStore pick action is shown alongside content providers
            // in the chooser.
            if(selectGallery)
            {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });
            }

            a.startActivityForResult(chooserIntent, PICK_IMAGE_CODE);
        }
    }

    /**
     * Show the default gallery intent
     *
     * @param a The calling activity
     */
    public static void showGallery(Activity a)
    {
        showGallery(a, false);
    }

    /**
     * If the intent and request codes match, loads the image that the gallery has selected into a Bitmap.
     *
     * @param a The calling activity
     * @param requestCode The request code of the activity result
     * @param resultCode The result code of the activity result
     * @param data The intent data of the activity result
     * @return A bitmap loaded by the gallery intent, or null if the intents did not match
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public static Bitmap onActivityResult(final Activity a, int requestCode, int resultCode, Intent data)
    {
        Bitmap bitmap = null;

        if (requestCode == PICK_IMAGE_CODE && data != null)
        {
            Uri uri = null;
            final Bundle extras = data.getExtras();

            if (extras != null && extras.containsKey("selectedCount"))
            {
                // Extras with a selectedCount come from a picker returning several items; a
                // zero count returns null.
                int selectedCount = extras.getInt("selectedCount", -1);
                Log.d(TAG, "selectedCount = " + selectedCount);

                if (selectedCount < 1)
                {
                    return bitmap;
                }

                ArrayList<Uri> uris = (ArrayList<Uri>) SC.ast(extras.get("selectedItems"));
                Log.d(TAG, "Uris = " + uris);

                if (uris != null)
                {
                    // Only the first selected image is loaded.
                    uri = uris.get(0);
                }
            }
            else
            {
                // The usual single pick returns its URI as the intent data.
                uri = data.getData();
            }

            if (uri != null)
            {
                try
                {
                    bitmap = MediaStore.Images.Media.getBitmap(a.getContentResolver(), uri);
                }
                catch (IOException e)
                {
                    Log.e(TAG, "Error loading bitmap from Uri! " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Returns the bitmap turned to match its EXIF orientation; any read or decode failure returns
     * the input unchanged.
     */
    private static Bitmap rotateImageIfNeeded(String imagePath, Bitmap bitmap)
    {
        try
        {
            ExifInterface exif = new ExifInterface(imagePath);
            int exifRotation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );

            Log.d(TAG, "EXIF Rotation: " + exifRotation);


            int angle = 0;

            switch (exifRotation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                // A vertical flip is approximated as a 180 degree turn, so the image ends up
                // mirrored left to right.
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    angle = 180;
                    break;
            }

            if (angle != 0)
            {
                Matrix matrix = new Matrix();
                matrix.preRotate(angle);

                Log.d(TAG, "Rotating image by " + angle + " degrees!");

                Bitmap tempBmp = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
                );
                // The source is recycled once rotated, so callers must only use the returned
                // bitmap.
                bitmap.recycle();
                bitmap = tempBmp;
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, "Couldnt read EXIF data! " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Gets a list of image IDs from a list of thumbnail bitmaps
     *
     * @param thumbs A List of thumbnail bitmaps to resolve the Image IDs for
     * @return A list of image IDs for the list of input thumbnails
     */
    public List<Long> getIdListForThumbs(List<Bitmap> thumbs)
    {
        // Matches by identity, so only bitmap objects obtained from this roll resolve; others are
        // skipped and the result can be shorter than the input.
        final List<Long> imageIds = new ArrayList<>();

        for (Bitmap b : thumbs)
        {
            synchronized (thumbnails)
            {
                for (Thumbnail thumbnail : thumbnails)
                {
                    if (thumbnail.bitmap == b)
                    {
                        imageIds.add(thumbnail.imageId);
                        break;
                    }
                }
            }
        }

        return imageIds;
    }

    public interface ImageListCallback
    {
        void onResult(List<Bitmap> imageList);
    }

    public static void getImagesForIdList(final Context context, final List<Long> ids, final ImageListCallback callback)
    {
        if (callback != null)
        {
            final ContentResolver contentResolver = context.getContentResolver();
            final List<Bitmap> results = new ArrayList<>();

            // The work runs off the main thread and the callback receives the filled list once it
            // is done.
            TaskManager.runAsync(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (Long id : ids)
                            {
                                final String imagePath = imagePathForThumbId(contentResolver, id);
                                // Ids whose path cannot be found are dropped, so results can be
                                // shorter than ids and no longer line up by index.
                                if (imagePath != null)
                                {
                                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                    results.add(rotateImageIfNeeded(imagePath, bitmap));
                                }
                            }
                        }
                    },
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResult(results);
                        }
                    }
            );
        }
    }

    /**
     * Iterates through a list of image IDs and loads the thumbnail bitmaps for those IDs, then passes them to the
     * callback
     *
     * @param ids A list of image IDs
     */
    public static void getThumbsForIdList(final Context context, final List<Long> ids, final ImageListCallback callback)
    {
        if (callback != null)
        {
            final ContentResolver contentResolver = context.getContentResolver();

            final List<Bitmap> results = new ArrayList<>();

            TaskManager.runAsync(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            BitmapFactory.Options ops = new BitmapFactory.Options();
                            ops.inSampleSize = 2;

                            for (Long id : ids)
                            {
                                // Uses the same half-size decode as the roll. A null from
                                // getThumbnail is added as is, so entries stay aligned with ids.
                                results.add(Thumbnails.getThumbnail(
                                        contentResolver,
                                        id,
                                        Thumbnails.MINI_KIND,
                                        ops
                                ));
                            }
                        }
                    },
                    new Runnable()
                    {
                        @Override
                        public void run() {
                            callback.onResult(results);
                        }
                    }
            );
        }
    }
}
