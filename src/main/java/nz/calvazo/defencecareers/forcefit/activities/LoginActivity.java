/*
 * Runs the sign-in screen, which switches between an init view and a create view so that exactly
 * one is visible at a time. Choosing email just reveals the create view. Choosing Facebook reveals
 * it too, then starts a Facebook login; on success a profile request fills the create view's
 * fields, and failures show an alert. Cancelling or pressing back returns to the init view and
 * logs out of Facebook. Analytics sessions are opened and uploaded on resume, and closed and
 * uploaded on pause.
 */
package nz.calvazo.defencecareers.forcefit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evdelix.toolkit.logging.RLog;

import java.util.Arrays;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.LoginViews.LoginCreateView;
import nz.calvazo.defencecareers.forcefit.Views.LoginViews.LoginInitView;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.utils.RoamAlertDialog;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

import org.json.JSONObject;

public class LoginActivity extends RoamActivity {
	
	// Member variables
	private LoginInitView viewInit = null;
	private LoginCreateView viewCreate = null;
	/**
	 * Receives Facebook login results. It is created in onCreate and fed by onActivityResult,
	 * which passes each result on to the callback registered in onInitViewFacebookBtnClicked.
	 */
	private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialiseViews();
        callbackManager = CallbackManager.Factory.create();
    }

	/**
	 * Initialises views
	 */
	private void initialiseViews()
	{
		viewInit = (LoginInitView)findViewById(R.id.login_view_init);
		viewCreate = (LoginCreateView)findViewById(R.id.login_view_create);

		viewInit.setFacebookClickExternalListener(buildInitViewFacebookClickListener());
		viewInit.setEmailClickExternalListener(buildInitViewEmailClickListener());
		viewCreate.setCancelBtnListener(buildCreateViewCancelClickListener());

		// Starting state: the init view is shown. onBackPressed relies on the create view's
		// visibility to choose between going back to init and leaving the activity.
		viewInit.setVisibility(View.VISIBLE);
		viewCreate.setVisibility(View.GONE);
	}


	/**
	 * Builds facebook button click listener
	 * @return
     */
	private RoamCallbacks.GenericObserver buildInitViewFacebookClickListener()
	{
		return new RoamCallbacks.GenericObserver()
		{
			@Override
			public void onUpdate()
			{
				onInitViewFacebookBtnClicked();
			}
		};
	}

	/**
	 * Builds email button click listener
	 * @return
     */
	private RoamCallbacks.GenericObserver buildInitViewEmailClickListener()
	{
		return new RoamCallbacks.GenericObserver()
		{
			@Override
			public void onUpdate()
			{
				transitionFromInitToCreate();
			}
		};
	}

	/**
	 * Builds create view cancel button click listener
	 * @return
     */
	private RoamCallbacks.GenericObserver buildCreateViewCancelClickListener()
	{
		return new RoamCallbacks.GenericObserver()
		{
			@Override
			public void onUpdate()
			{
				transitionFromCreateToInit();
			}
		};
	}
	
	/**
	 * Called when facebook login button is clicked
	 */
	private void onInitViewFacebookBtnClicked()
	{
		// The create view is shown before the login finishes. Its fields are filled in later by
		// the profile request, and only if that request succeeds.
		viewInit.setVisibility(View.GONE);		
		viewCreate.setVisibility(View.VISIBLE);

		// On successful login, request the user's profile and fill in the create view
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {

                                // A null object means the profile request failed, so the
                                // response's error text is shown and the create view keeps
                                // whatever it already held.
                                if (jsonObject == null) {
                                    showFacebookErrorMessage(String.valueOf(response.getError()));
                                    return;
                                }
                                RLog.star(jsonObject);
                                String id = jsonObject.optString("id");
                                String email = jsonObject.optString("email");
                                String name = jsonObject.optString("name");
                                // Holds three states: null when no gender is returned, true for
                                // "male", and false for any other value, e.g. "female".
                                Boolean male = null;
                                String jsonGenderString = jsonObject.optString("gender", null);
                                if (jsonGenderString != null) {
                                    male = jsonGenderString.equals("male");
                                }

                                viewCreate.setValues(name, email, male, id);

                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields","id,name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

                showFacebookErrorMessage(e.toString());
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile","user_gender"));
	}

    /**
     * Shows a facebook error message
     * @param errorMessage
     */
    private void showFacebookErrorMessage(String errorMessage)
    {
        new RoamAlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Facebook login Error!")
                .setMessage(errorMessage)
                .setPositiveButton("OK", null)
                .show();
    }


	/**
	 * Transitions from the initialisation view to the create view
	 */
	private void transitionFromInitToCreate()
	{
		viewInit.setVisibility(View.GONE);
		viewCreate.setVisibility(View.VISIBLE);
	}

	/**
	 * Transitions from the create view to the init view
	 */
	private void transitionFromCreateToInit()
	{
        // Logging out here means the next Facebook click starts a fresh login rather than reusing
        // the current session.
        LoginManager.getInstance().logOut();
		viewCreate.setVisibility(View.GONE);
		viewInit.setVisibility(View.VISIBLE);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This must run for the registered FacebookCallback to be invoked at all. The super call
        // then passes the same result to RoamActivity's life listeners.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
	{
		super.onResume();

        // Paired with onPause: the session is opened after super.onResume and closed before
        // super.onPause, and both sides then upload.
        AnalyticsManager.getInstance().openSession();
        AnalyticsManager.getInstance().upload();
	}
	
	@Override
    protected void onPause() 
    {
        AnalyticsManager.getInstance().close();
        AnalyticsManager.getInstance().upload();
		
		super.onPause();
   		
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Facebook session when the activity is destroyed, so a later visit to this
        // screen starts signed out.
        LoginManager.getInstance().logOut();
    }
	/**
     * Returns to the init view if the create view is showing, otherwise goes back
     */
	@Override
	public void onBackPressed() 
	{
		// Hides the keyboard before either path, whether returning to init or leaving the
		// activity, so it does not stay on screen.
		Utils.hideSoftKeyboard(viewCreate);
		if (viewCreate.getVisibility() == View.VISIBLE)
		{
			transitionFromCreateToInit();
		}
		else
		{
			super.onBackPressed();
		}
	}

}
