/*
 * Builds and drives the app's left sliding side menu, which shows the logged-in user's name,
 * profile picture, height, weight, BMI and SWI, plus a list of navigation items. initialise must
 * run first: it attaches the SlidingMenu to the activity, looks up the child views, sets fonts and
 * registers an observer on the user. Tapping an edit button opens a number-picker popup whose
 * result is written to the user, saved to the database and pushed back through that observer so
 * updateUserInfo refreshes the labels. Navigation items are added in order and tracked in a list
 * so one can be marked selected by view or by index.
 */
package nz.calvazo.defencecareers.forcefit.Views.SideMenu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.SideMenuEditValuesPopup;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Every field stays null until initialise runs, so the public menu methods need that call to have
 * happened first.
 */
public class SideMenuView extends LinearLayout {
	
	private User userData = null;
	
	private SlidingMenu slideMenu = null;
	
	private ViewGroup content = null;
	private ImageView profilePic = null;
	
	private TextView editHeightBtn = null;
	private TextView editWeightBtn = null;
	
	private TextView textName = null;
	private TextView textBMI = null;
	private TextView textSWI = null;
	private TextView textHeight = null;
	private TextView textWeight = null;
	
	private TextView textBMIValue = null;
	private TextView textSWIValue = null;
	private TextView textHeightValue = null;
	private TextView textWeightValue = null;
	
	private TextView versionText = null;
	
	/**
	 * Kept in the order items were added, which is the index setActiveButton(int) expects.
	 */
	private ArrayList<SideMenuItem> sideMenuItems = new ArrayList<SideMenuItem>();

	public SideMenuView(Context context) {
		super(context);
	}
	
	public SideMenuView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	/**
	 * Fetches the current user from AccountManager and calls methods on it straight away, so a
	 * user must be logged in before this runs.
	 */
	public void initialise(Activity parent){
		
		// Intialise side menu
		slideMenu = new SlidingMenu(getContext());
		slideMenu.setMode(SlidingMenu.LEFT);
		slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slideMenu.setBehindOffsetRes(R.dimen.home_slidingmenu_offset);
		slideMenu.setFadeDegree(0.35F);
		// Swiping starts off, so while closed the menu opens only through toggle calls; the open
		// listener turns swiping on so it can be swiped shut, and the close listener turns it off
		// again.
		slideMenu.setSlidingEnabled(false);
		slideMenu.attachToActivity(parent, SlidingMenu.SLIDING_CONTENT);
		// getMenu below returns the root inflated from this layout, so the lookups must come after
		// this call.
		slideMenu.setMenu(R.layout.view_side_menu_layout);	
		slideMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				slideMenu.setSlidingEnabled(true);
			}
		});
		slideMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				slideMenu.setSlidingEnabled(false);
			}
		});
		
		// Get the menu root
		ViewGroup menuRoot = (ViewGroup) slideMenu.getMenu();
		
		// Get layout references
		content = (ViewGroup) menuRoot.findViewById(R.id.side_menu_content);
		profilePic = (ImageView) menuRoot.findViewById(R.id.side_menu_profilepic);
		
		textName = (TextView) menuRoot.findViewById(R.id.side_menu_name);
		textBMI = (TextView) menuRoot.findViewById(R.id.side_menu_bmi);
		textSWI = (TextView) menuRoot.findViewById(R.id.side_menu_swi);
		textHeight = (TextView) menuRoot.findViewById(R.id.side_menu_height);
		textWeight = (TextView) menuRoot.findViewById(R.id.side_menu_weight);
		
		textBMIValue = (TextView) menuRoot.findViewById(R.id.side_menu_bmi_value);
		textSWIValue = (TextView) menuRoot.findViewById(R.id.side_menu_swi_value);
		textHeightValue = (TextView) menuRoot.findViewById(R.id.side_menu_height_value);
		textWeightValue = (TextView) menuRoot.findViewById(R.id.side_menu_weight_value);
		
		versionText = (TextView) menuRoot.findViewById(R.id.side_menu_version);
		
		editHeightBtn = (TextView) menuRoot.findViewById(R.id.side_menu_height_edit);
		editWeightBtn = (TextView) menuRoot.findViewById(R.id.side_menu_weight_edit);
		
		// The glyph only shows as intended with the SYMBOL font applied to these buttons further
		// down.
		editHeightBtn.setText("\uF040");
		editWeightBtn.setText("\uF040");
		
		// Build button listeners
		editHeightBtn.setOnClickListener(buildEditHeightClickListener());
		editWeightBtn.setOnClickListener(buildEditWeightClickListener());
		
		// Load fonts.
		Typeface replacementFont = FontManager.getInstance().getFont(FontManager.FontType.SYMBOL);
		Typeface style1Font = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
		Typeface style2Font = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
				
		// Set all the fonts.
		editHeightBtn.setTypeface(replacementFont);
		editWeightBtn.setTypeface(replacementFont);
		
		textName.setTypeface(style2Font);
		
		textBMI.setTypeface(style1Font);
		textSWI.setTypeface(style1Font);
		textHeight.setTypeface(style1Font);
		textWeight.setTypeface(style1Font);
		
		textBMIValue.setTypeface(style1Font);
		textSWIValue.setTypeface(style1Font);
		textHeightValue.setTypeface(style1Font);
		textWeightValue.setTypeface(style1Font);
		
		// Set user data
		userData = AccountManager.getInstance().getCurrentLoggedInUser();
		// Makes user changes made anywhere that reach this observer refresh the labels through
		// updateUserInfo.
		userData.setUpdateCallback(buildUserUpdateCallback());
		updateUserInfo();
		
		// Get the version of the application
		try {
			PackageManager pm = getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);
			
			// For example, a versionName of 2.1 gives "ForceFit v2.1 production"; the catch shows
			// a plain name if the package lookup fails.
			String version = "ForceFit v" + pi.versionName + " production";
			versionText.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			versionText.setText("Forcefit");
		}
	}
	
	private SideMenuEditValuesPopup.SideMenuEditValuesViewCallback buildEditValuesViewCallback(){
		return new SideMenuEditValuesPopup.SideMenuEditValuesViewCallback() {
			
			@Override
			public void onClosed(int valueSelected, int valueType) {
				if(valueType == 0){
					updateUserValues(userData.getWeight().intValue(), valueSelected);
				}else{
					updateUserValues(valueSelected, userData.getHeight().intValue());
				}
			}
		};
	}
	
	/**
	 * Both values are written as whole numbers even when only one changed, then the user is saved
	 * and listeners are notified so the menu text updates.
	 */
	private void updateUserValues(int weight, int height){
		userData.setWeight((float) weight);
		userData.setHeight((float) height);
		
		Utils.getDB().getUserDao().update(userData);
		userData.notifyUpdateListener();
	}
	
	private RoamCallbacks.GenericObserver buildUserUpdateCallback(){
		return new RoamCallbacks.GenericObserver() {
			
			@Override
			public void onUpdate() {
				updateUserInfo();
			}
		};
	}
	
	private OnClickListener buildEditHeightClickListener(){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Height is rounded to the nearest centimetre, so 175.6 opens the picker at 176.
				openEditValuesView("EDIT HEIGHT (CM)", 0, Math.round(userData.getHeight().floatValue()));
			}
		};
	}
	
	private OnClickListener buildEditWeightClickListener(){
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Weight is cut down to its whole part rather than rounded, so 72.9 opens the
				// picker at 72.
				openEditValuesView("EDIT WEIGHT (KG)", 1, (int) userData.getWeight().floatValue());
			}
		};
	}
	
	private void openEditValuesView(String title, int valueType, int defValue){
		SideMenuEditValuesPopup popup = new SideMenuEditValuesPopup(getContext());
		
		// Weight (type 1) is picked from 1 to 200 and height from 100 to 300, in steps of 1.
		boolean isWeight = (valueType == 1);
		boolean isMale = AccountManager.getInstance().isMale;
		
		int minVal = isWeight ? (isMale ? 1 : 1) : 100;
		int maxVal = isWeight ? (isMale ? 200 : 200) : 300;
		int interval = 1;
		
		popup.setValues(defValue, minVal, maxVal, interval, valueType, title);
		popup.setSelectionCallbackListener(buildEditValuesViewCallback());
		popup.showView();
	}
	
	/**
	 * A height or weight of -1 counts as not entered and shows "Enter details".
	 */
	private void updateUserInfo(){
		// Checking for valid height/weight
		String name = userData.getName();
		String height = "Enter details";
		String weight = "Enter details";
		
		if(userData.getHeight().floatValue() != -1){
			height = String.format("%.0f cm", userData.getHeight());
		}
		
		if(userData.getWeight().floatValue() != -1){
			weight = String.format("%.0f kg", userData.getWeight());
		}
		
		// BMI and SWI need both values; when either is missing their labels are left as they were.
		// For 175 cm and 70 kg, SWI is 0.033 × 70 = 2.31 Litres and BMI is 70 / 1.75² ≈ 22.86.
		if(userData.getHeight().floatValue() != -1 && userData.getWeight().floatValue() != -1){
			String SWI = String.format("%.2f", calculateSWI(userData.getWeight().floatValue())) + " Litres";
			String BMI = String.format("%.2f", calculateBMI(userData.getHeight().floatValue(), userData.getWeight().floatValue()));

			textSWIValue.setText(SWI);
			textBMIValue.setText(BMI);
		}
		
		textName.setText(name);
		textHeightValue.setText(height);
		textWeightValue.setText(weight);
		
		// The picture is requested at half the task icon size; the result arrives through the
		// callback below.
		int imageWidth = getContext().getResources().getDimensionPixelSize(R.dimen.task_icon_width) / 2;
		int imageHeight = getContext().getResources().getDimensionPixelSize(R.dimen.task_icon_height) / 2;
		AccountManager.getInstance().getProfilePicture(userData, imageWidth, imageHeight, buildProfilePictureGrabListener());
	}
	
	private AccountManager.ProfilePictureCreatedCallback buildProfilePictureGrabListener(){
		return new AccountManager.ProfilePictureCreatedCallback() {
			@Override
			public void onProfilePictureCreated(Bitmap result) {
				// With a picture, the bitmap is masked to a hexagon and the name is shrunk to 75%
				// of its full size to fit beside it; with none, the image view is hidden and the
				// name size is left unchanged.
				if(result != null){
					Bitmap newBmp = Hexagon.getHexMaskedBitmap(result, getResources(), result.getWidth(), result.getHeight(), 6, true);					
					
					// Show the image view, and set the bitmap to show the icon
					profilePic.setVisibility(VISIBLE);
					profilePic.setImageBitmap(newBmp);
					Utils.log("ImageDownloader - Image returned was absolutely fine!");
					float defaultTextSize = getResources().getDimensionPixelSize(R.dimen.sidemenu_titleFullsize);
					textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize * 0.75f);
				}else{
					Utils.log("ImageDownloader - Image returned was null!");
					
					profilePic.setVisibility(GONE);
				}
			}
		};
	}
	
	private float calculateSWI(float weightKG){
		// Scales body weight linearly, so 80 kg gives 2.64.
		return 0.033F * weightKG;
	}
	
	private float calculateBMI(float heightCM, float weightKG){
		float result = 0;
		
		// Returns 0 unless both inputs are positive, which avoids dividing by zero for a missing
		// height.
		if(weightKG > 0 && heightCM > 0){
			float heightMeters = (heightCM / 100f);
			result = (weightKG / (heightMeters * heightMeters));
		}
		
		return result;
	}
	
	public void addMenuItem(String icon, String title, boolean challengeItem, OnClickListener clickListener){
		addMenuItem(icon, null, title, challengeItem, clickListener);
	}
	
	/**
	 * A null selectedIcon uses the single-icon form of setData; the new item is placed in the
	 * layout and in the index list in the same order.
	 */
	public void addMenuItem(String icon, String selectedIcon, String title, boolean challengeItem, OnClickListener clickListener){
		SideMenuItem newView = new SideMenuItem(getContext());
		if(selectedIcon == null){
			newView.setData(icon, title, challengeItem);
		}else{
			newView.setData(icon, selectedIcon, title, challengeItem);
		}
		
		newView.setOnClickListener(buildMenuItemListener(clickListener));		
		content.addView(newView);
		sideMenuItems.add(newView);
	}
	
	/**
	 * The item is marked selected before the caller's listener runs, so that listener already sees
	 * the new selection.
	 */
	private OnClickListener buildMenuItemListener(final OnClickListener other){
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				setActiveButton(v);
				other.onClick(v);
			}
		};
	}
	
	public void setActiveButton(View activeButton){
		for(SideMenuItem curView : sideMenuItems){
			// Compares by reference, so passing a view that is not one of the items deselects
			// every item.
			curView.setSelected(curView == activeButton);
		}
	}
	
	public void setActiveButton(int btn){
		// -1 leaves the selection untouched; any other index outside the list size throws from
		// get.
		if(btn != -1) setActiveButton(sideMenuItems.get(btn));
	}
	
	public SlidingMenu getMenu(){
		return slideMenu;
	}
	
	public void toggleMenu(){
		slideMenu.toggle();
	}
	
	public void openMenu(){
		// Checking state first means calling openMenu or closeMenu twice does not flip the menu
		// back.
		if(!isOpen()){
			toggleMenu();
		}
	}
	
	public void closeMenu(){
		if(isOpen()){
			toggleMenu();
		}
	}
	
	public boolean isOpen(){
		return slideMenu.isMenuShowing();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Passes null to the user's update callback setter so later user updates are not routed to
		// this detached view.
		if(userData != null) userData.setUpdateCallback(null);
		super.onDetachedFromWindow();
	}
}
