/*
 * Collects image ids from the media store's internal and external image tables, then decodes mini
 * thumbnails for the first `count` entries on a background thread, rotating each one by its EXIF
 * orientation. Each decoded thumbnail posts onThumbLoaded through TaskManager, and the end of a
 * decode pass posts onLoadComplete, both to a callback held only weakly. refresh rebuilds the id
 * list, while loadMore raises the count and decodes only the entries not yet decoded. Static
 * helpers open an image picker, map an id to its file path, and asynchronously decode full images
 * or thumbnails for a list of ids.
 */
package com.evdelix.toolkit.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.IntDef;
import android.support.annotation.WorkerThread;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.string.StringHelper;
import com.evdelix.toolkit.tasks.TaskManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraRollNew {
	private static final String TAG = "CameraRollNew";

	/**
	 * STORAGE_UNSET marks an entry whose storage is not yet known; the other two values double as
	 * indexes into URIS.
	 */
	private static final int STORAGE_UNSET = -1;
	private static final int STORAGE_INTERNAL = 0;
	private static final int STORAGE_EXTERNAL = 1;

	@IntDef({STORAGE_INTERNAL, STORAGE_EXTERNAL})
	public @interface StorageType {
	}

	/**
	 * Indexed by StorageType, so this order must stay in step with STORAGE_INTERNAL = 0 and
	 * STORAGE_EXTERNAL = 1.
	 */
	private static final Uri URIS[] = new Uri[] {
		MediaStore.Images.Media.INTERNAL_CONTENT_URI,
		MediaStore.Images.Media.EXTERNAL_CONTENT_URI
	};

	/**
	 * Only the _ID column is read from the cursor; DATE_ADDED also serves as the sort column of
	 * the query.
	 */
	private static final String[] PROJECTION = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_ADDED };

	private Context context;
	/**
	 * getCallback returns null once the callback has been collected, so posted callbacks then do
	 * nothing.
	 */
	private WeakReference<CameraRollCallback> callbackWeakReference;
	private Thread imageDecodeThread;

	private static class ThumbnailEmpty {
		@StorageType
		public int storageType = STORAGE_UNSET;
		public long imageId = -1;

		/**
		 * For imageId 42 this gives the path of the storage's content URI followed by "/42"; it
		 * throws until both fields have been set.
		 */
		public final String getPath() {
			if ( imageId == -1 || storageType == STORAGE_UNSET ) {
				throw new RuntimeException("Data not set");
			}
			return URIS[storageType].getPath() + "/" + imageId;
		}
	}

	private static class Thumbnail  extends ThumbnailEmpty{
		public Bitmap bitmap;
	}

	/**
	 * Written by the decode worker and read by callers on other threads; volatile makes a
	 * reassigned list visible to all of them.
	 */
	private volatile ArrayList<Thumbnail> thumbnails = new ArrayList<>();

	private Bitmap lastThumbnail = null;
	/**
	 * Shared by every decode the worker makes; an inSampleSize of 2 halves each dimension of the
	 * thumbnail.
	 */
	private final Options bitmapOptions = new Options();
	private int count = 200;
	private static final int PICK_IMAGE_CODE = 99;

	/**
	 * Keeps the application context rather than the caller's, and starts a load with the default
	 * count of 200 straight away.
	 */
	public CameraRollNew(Context context) {
		this.context = context.getApplicationContext();
		bitmapOptions.inSampleSize = 2;
		refresh();
	}

	public void refresh (){
		refresh(this.count);
	}

	public void refresh (int count){
		this.count = count;
		// Interrupting only sets a flag; the old worker stops at its next check between images, so
		// it is waited for here until a decode already in progress has finished.
		stopDecodeWorker();
		// getAllImages appends to the existing list, so it is cleared first rather than adding
		// each image again on top of what is already held.
		thumbnails.clear();
		// The media store queries run synchronously on the calling thread; only the decoding moves
		// to the worker.
		getAllImages();
		loadImages ();
	}

	/**
	 * Keeps the list and any bitmaps already decoded, so with count 200 and loadMore(50) the new
	 * worker decodes only entries 200 to 249.
	 */
	public void loadMore(int count){
		stopDecodeWorker();
		this.count += count;
		loadImages ();
	}

	/**
	 * Blocks the calling thread until the worker has ended, so no two workers ever write bitmaps
	 * at once.
	 */
	private void stopDecodeWorker(){
		if(imageDecodeThread!=null && imageDecodeThread.isAlive()){
			imageDecodeThread.interrupt();
			try {
				imageDecodeThread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that join cleared, so the caller can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	//region Get image data
	/**
	 * Get all the available images on disk
	 */
	private void getAllImages() {
		// Internal rows come first, so the list is ordered newest-first within each storage, not
		// across both.
		getAllImagesForStorage(STORAGE_INTERNAL, thumbnails);
		getAllImagesForStorage(STORAGE_EXTERNAL, thumbnails);
		RLog.i(TAG, "Got all images:", thumbnails.size());
	}

	/**
	 * Appends to mImages, creating a list if it is null, and returns it; a failing query is logged
	 * and any rows already added stay.
	 */
	private <T extends ThumbnailEmpty> List<Thumbnail> getAllImagesForStorage(@StorageType int storage, List<Thumbnail> mImages) {
		if ( mImages == null ) {
			mImages = new ArrayList<>();
		}

		Cursor mCursor = null;
		final Uri mImageUri = URIS[storage];
		try {
			int mPositionColumn = -1;
			int mDateAddedColumn = -1;
			try {
				CursorLoader mCursorLoader = new CursorLoader(context, mImageUri, PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
				mCursor = mCursorLoader.loadInBackground();
				// A null or empty cursor adds nothing, leaving the list unchanged for that
				// storage.
				if ( mCursor != null && mCursor.getCount() != 0 ) {
					mCursor.moveToFirst();
					mPositionColumn = mCursor.getColumnIndexOrThrow(PROJECTION[0]);
					do {
						Thumbnail mImage = new Thumbnail();
						if ( mPositionColumn != -1 ) {

							long imageId = mCursor.getLong(mPositionColumn);
							mImage.imageId = imageId;

							mImage.storageType = storage;
							mImages.add(mImage);
						} else {
							RLog.e(TAG, "unable to find database id");
						}
					} while ( mCursor.moveToNext() );
				}
			} catch ( Exception e ) {
				RLog.e(TAG, "Error getting index:", mPositionColumn, mDateAddedColumn);
				e.printStackTrace();
			}
		} finally {
			if ( mCursor != null ) {
				mCursor.close();
			}
		}
		return mImages;
	}

	//endregion

	@WorkerThread
	private void decodeImagesWorker(int count) {
		RLog.i(TAG, "Worder thread name:", Thread.currentThread().getName());
		// Bounded by both the list size and count, e.g. 150 ids with count 200 decodes 150
		// entries.
		for (int i = 0; i < thumbnails.size() && (i < count); i++) {
			// Checked between images, so an interrupt never cuts a decode short.
			if(Thread.currentThread().isInterrupted()){
				return;
			}
			Thumbnail current = thumbnails.get(i);
			// Already decoded entries are skipped, which is what keeps loadMore from decoding them
			// again.
			if (current.bitmap== null) {
				// The file path is looked up from the id; if ExifInterface cannot open it, the
				// catch in rotateImageIfNeeded leaves the bitmap unrotated.
				current.bitmap = rotateImageIfNeeded (imagePathForThumbId(context.getContentResolver(), current.storageType, current.imageId), MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), current.imageId, MediaStore.Images.Thumbnails.MINI_KIND, bitmapOptions));
				// current is already in the list, so this only updates lastThumbnail and reposts
				// the thumbnail callback.
				addThumbnail(current);
			}
		}
	}

	/**
	 * Callers must stop any running worker first, as refresh and loadMore do, since this
	 * overwrites imageDecodeThread.
	 */
	private void loadImages() {
		final Handler handler = TaskManager.getHandler();

		imageDecodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				decodeImagesWorker(count);

				// The completion is handed to the TaskManager handler; cancelling before posting
				// leaves at most one onLoadComplete pending.
				handler.post(new Runnable() {
					@Override
					public void run() {
						TaskManager.cancel(onLoadComplete);
						TaskManager.post(onLoadComplete);
					}
				});
			}
		});
		imageDecodeThread.setName("image decoder worker thread");
		imageDecodeThread.start();
	}

	//region callbacks
	private final Runnable onThumbnailLoaded = new Runnable() {
		@Override
		public void run() {
			// Reads lastThumbnail when it runs, so if three thumbnails finish before it runs, only
			// the last one is delivered.
			CameraRollCallback callback = getCallback();
			if ( callback != null ) {
				callback.onThumbLoaded(lastThumbnail);
			}
		}
	};

	private final Runnable onLoadComplete = new Runnable() {
		@Override
		public void run() {
			CameraRollCallback callback = getCallback();
			if ( callback != null ) {
				callback.onLoadComplete(thumbnails.size());
			}
		}
	};
	//endregion

	//region  util methods
	public int getThumbCount() {
		return thumbnails.size();
	}

	public Bitmap getThumbnailAt(int index) {
		return thumbnails.get(index).bitmap;
	}

	private void addThumbnail(@StorageType int storageType, long imageId, Bitmap bmp) {
		// Locks on the list so the add cannot interleave with other code that synchronizes on it.
		synchronized (thumbnails) {
			Thumbnail mImage = new Thumbnail();
			mImage.bitmap = bmp;
			mImage.storageType = storageType;
			mImage.imageId = imageId;
			thumbnails.add(mImage);
		}
		TaskManager.cancel(onThumbnailLoaded);
		lastThumbnail = bmp;
		TaskManager.post(onThumbnailLoaded);
	}

	private void addThumbnail(Thumbnail thumbnail){
		if(thumbnails==null){
			thumbnails = new ArrayList<>();
		}
		// Thumbnail does not override equals, so this is a reference check and an entry already in
		// the list is not added twice.
		if(!thumbnails.contains(thumbnail)){
			thumbnails.add(thumbnail);
		}
		TaskManager.cancel(onThumbnailLoaded);
		// A null bitmap leaves lastThumbnail unchanged, yet the callback is still posted and
		// delivers the previous thumbnail.
		if(thumbnail.bitmap!=null){
			lastThumbnail = thumbnail.bitmap;
		}
		TaskManager.post(onThumbnailLoaded);
	}

	public long getIdForThumb(int index){
		return thumbnails.get(index).imageId;
	}

	/**
	 * Looks up the _data column for the id in the given storage; if several rows match, the last
	 * one wins, and it returns null when none match.
	 */
	public static String imagePathForThumbId(ContentResolver resolver, @StorageType int internalType, long id){
		String[] columns = { "_data" };
		String where = "_id = ?";
		String[] values = { String.valueOf(id) };

		Cursor mCursor = resolver.query(URIS[internalType], columns, where,values, null);
		int idx = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
		String tmp = null;
		mCursor.moveToFirst();
		while (!mCursor.isAfterLast()){
			tmp = mCursor.getString(idx);
			mCursor.moveToNext();
		}
		mCursor.close();
		return tmp;
	}

	public static void showGallery(Activity context){
		showGallery(context, false);
	}

	/**
	 * With forceGallery, the ACTION_PICK intent on external images is offered as an extra chooser
	 * entry; the result comes back with request code 99, and a null activity does nothing.
	 */
	public static void showGallery(Activity context, boolean forceGallery){

		if ( context != null ) {
			Intent GalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			GalleryIntent.setType("image/*");

			Intent GalleryIntent2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			GalleryIntent2.setType("image/*");

			Intent chooser = Intent.createChooser(GalleryIntent, "Select Image");
			//put app gallery in front
			if ( forceGallery ) {
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { GalleryIntent2 });
			}
			context.startActivityForResult(chooser, PICK_IMAGE_CODE);
		}
	}

	/**
	 * Maps EXIF orientation to degrees, treating FLIP_VERTICAL like a 180-degree turn; any other
	 * value, or a file whose EXIF cannot be read, returns the bitmap unchanged.
	 */
	private static Bitmap rotateImageIfNeeded(String path, Bitmap image){
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(path);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			Log.d(TAG, "EXIF Rotation: " + orientation);

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
			}

			//check to see if image needs rotation
			if(rotate != 0){
				Matrix mtx = new Matrix();
				mtx.preRotate(rotate);

				Log.d(TAG, "Rotating image by " + rotate + " degrees!");
				//rotate bitmap, create new one with rotated image, replace old one
				Bitmap newImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mtx, true);
				// The input bitmap is recycled once rotated, so callers must use only the returned
				// bitmap.
				image.recycle();
				image = newImage;
			}
		} catch (Exception e){
			//couldnt read exif - if it matters not much we can do
			Log.d(TAG, "Couldnt read EXIF data! " + e.getMessage());
		}
		return image;
	}

	//endregion

	//region Bulk image methods

	public interface ImageListCallback{
		public void onResult(List<Bitmap> bitmaps);
	}

	/**
	 * Matches by bitmap reference against the current list; a bitmap with no match is skipped, so
	 * the result can be shorter than thumbs.
	 */
	public List<Long> getIdListForThumbs(List<Bitmap> thumbs){
		List<Long> list = new ArrayList<>();
		for(Bitmap bmp : thumbs){
			for(Thumbnail thumb : thumbnails){
				if(thumb.bitmap == bmp){
					list.add(thumb.imageId);
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Runs the decoding through TaskManager.runAsync and hands the results to the second runnable;
	 * a null callback means nothing is started.
	 */
	public static void getImagesForIdList(Context context, final List<Long> ids, final ImageListCallback callback){
		if(callback != null){
			final ContentResolver resolver = context.getContentResolver();
			final List<Bitmap> results = new ArrayList<Bitmap>();
			TaskManager.runAsync(new Runnable() {
				@Override
				public void run() {

					for(Long id : ids){
						String  fileName = imagePathForThumbId(resolver, STORAGE_INTERNAL, id);
						// Falls back to external storage when StringHelper.isNull rejects the
						// internal path, and ids found in neither storage are left out of the
						// results.
						if(StringHelper.isNull(fileName)){
							fileName = imagePathForThumbId(resolver, STORAGE_EXTERNAL, id);
						}

						if(fileName != null){
							Bitmap file = BitmapFactory.decodeFile(fileName);
							file = rotateImageIfNeeded(fileName, file);
							results.add(file);
						}
					}

				}
			}, new Runnable() {
				@Override
				public void run() {
					callback.onResult(results);
				}
			});
		}
	}

	/**
	 * Fetches mini thumbnails straight by id with a sample size of 2, with no storage lookup,
	 * adding one result per id in order.
	 */
	public static void getThumbsForIdList(Context context, final List<Long> ids, final ImageListCallback callback){
		if(callback != null){
			final ContentResolver resolver = context.getContentResolver();
			final List<Bitmap> results = new ArrayList<Bitmap>();
			TaskManager.runAsync(new Runnable() {
				@Override
				public void run() {

					//runtime lightweight thumbs
					Options options = new Options();
					options.inSampleSize = 2;
					for(final Long id : ids){
						results.add(MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, options));

					}

				}
			}, new Runnable() {
				@Override
				public void run() {
					callback.onResult(results);
				}
			});
		}
	}

	public interface CameraRollCallback {
		public void onLoadComplete(int count);

		public void onThumbLoaded(Bitmap bmp);
	}

	//endregion

	//region Callback
	public void setCallback(CameraRollCallback callback){
		// Passing null removes the callback, so later loads notify no one.
		if(callback==null){
			this.callbackWeakReference = null;
		}else{
			this.callbackWeakReference = new WeakReference<>(callback);
		}
	}

	private CameraRollCallback getCallback(){
		return this.callbackWeakReference==null?null:this.callbackWeakReference.get();
	}

	//endregion

}
