/*
 * Account sign-in form where the user types a name and email and picks a gender, over a background
 * gallery that fades to match the chosen gender button. Focus changes and taps recheck both text
 * fields and tint them, while the done button runs a stricter check that shakes and reddens the
 * first bad input. Valid input logs in the account found by email or creates a new one, tags an
 * analytics event, and on success finishes the current activity and starts the home activity. The
 * doneBtnPressed flag blocks repeat submissions until the account callback answers.
 */
package nz.calvazo.defencecareers.forcefit.Views.LoginViews;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.LoginCreateViewBackgroundAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.ImageFadeGallery;
import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.Views.Components.ToggleButton;
import nz.calvazo.defencecareers.forcefit.Views.Components.ToggleButtonGroup;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.utils.RoamAlertDialog;
import nz.calvazo.defencecareers.forcefit.utils.Utils;
import nz.calvazo.defencecareers.forcefit.utils.Validator;

public class LoginCreateView extends RelativeLayout {
    private ViewGroup root = null;

    // Background gallery.
    private ImageFadeGallery bgGallery = null;
    private NavbarView navbar = null;
    private TextView title = null;

    // form fields. name/email.
    private EditText nameInput = null;
    private EditText emailInput = null;

    // Gender Selection.
    private ToggleButtonGroup genderSelection = null;
    private ToggleButton genderBtnF = null;
    private ToggleButton genderBtnM = null;

    // Done button.
    private Button doneBtn = null;

    /**
     * Told when the navbar's left symbol is pressed; set through setCancelBtnListener and skipped
     * while null.
     */
    private RoamCallbacks.GenericObserver cancelBtnClickListener = null;

    // the time for the shake animation to complete (in ms)
    private final static long shakeDuration = 500;

    /**
     * Passed to CreateUser and used for the analytics "Type" value: a non-empty id is tagged
     * "Facebook", otherwise "Email". Replaced by setValues.
     */
    private String facebookId = "";

    /**
     * Set once a submission passes every check and cleared only in the login or create callback,
     * so done presses in between do nothing.
     */
    private boolean doneBtnPressed = false;

    public LoginCreateView(Context context) {
        super(context);
        initialise();
    }

    public LoginCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        // inflate.
        root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_login_create, this);

        // In the layout editor only the inflated XML is shown; view lookups, fonts and listeners
        // are skipped.
        if (!this.isInEditMode()) {

            // initialise views.
            navbar = (NavbarView) findViewById(R.id.view_login_create_navbar);
            bgGallery = (ImageFadeGallery) findViewById(R.id.view_login_create_gallery);
            title = (TextView) findViewById(R.id.view_login_create_title);

            nameInput = (EditText) root.findViewById(R.id.view_login_create_input_name);
            emailInput = (EditText) root.findViewById(R.id.view_login_create_input_email);

            genderSelection = (ToggleButtonGroup) findViewById(R.id.view_login_create_genderselectiongroup);
            genderBtnM = (ToggleButton) findViewById(R.id.view_login_create_malebtn);
            genderBtnF = (ToggleButton) findViewById(R.id.view_login_create_femalebtn);

            doneBtn = (Button) root.findViewById(R.id.view_login_create_donebtn);

            // Fonts.
            Typeface prohbRegular = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
            Typeface dinMedium = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

            title.setTypeface(prohbRegular);
            nameInput.setTypeface(dinMedium);
            emailInput.setTypeface(dinMedium);
            genderBtnM.setTypeface(dinMedium);
            genderBtnF.setTypeface(dinMedium);
            doneBtn.setTypeface(dinMedium);

            // Listener for name input.
            nameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateTextFields();
                }
            });

            // Listener for email input.
            emailInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateTextFields();
                }
            });

            // Toggling of gender buttons.
            genderSelection.setSelectionChangeListener(buildGenderChangeListener());

            // Back and done button listeners.
            navbar.setLeftSymbolClickListener(buildBackBtnClickListener());
            doneBtn.setOnClickListener(buildLoginBtnClickListener());

            // allows closing of the soft keyboard.
            root.setOnClickListener(buildRootClickListener());
            this.setOnClickListener(buildRootClickListener());

            // Populate the login view gallery with images.
            bgGallery.setAdapter(new LoginCreateViewBackgroundAdapter(getContext()));
        }
    }

    private ToggleButtonGroup.OnToggleButtonSelectionChangeListener buildGenderChangeListener() {
        return new ToggleButtonGroup.OnToggleButtonSelectionChangeListener() {
            @Override
            public void onSelectionChange(int index, ToggleButton btn) {
                // hide keyboard.
                Utils.hideSoftKeyboard(btn);

                // Once a gender has been picked the group is told not to allow an empty selection,
                // so the user can switch gender but not clear it.
                genderSelection.setAllowNoSelection(false);

                updateTextFields();
                // The selected button index also drives the background gallery, so each gender
                // shows its own background.
                bgGallery.transitionTo(index, true);
            }
        };
    }

    /**
     * Soft check used on focus changes, taps and before a submit: a valid field gets the purple
     * rounded background and any other value the white one, which also replaces a red error tint
     * left by an earlier failed submit.
     */
    private void updateTextFields() {
        // validate email, highlighted if valid.
        boolean validEmail = Validator.validateEmail(emailInput.getText().toString(), false);
        if (validEmail) {
            emailInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_purple_rect));
        } else {
            emailInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_white_rect));
        }

        // validate name, highlighted if valid.
        boolean validName = Validator.validateName(nameInput.getText().toString(), false);
        if (validName) {
            nameInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_purple_rect));
        } else {
            nameInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_white_rect));
        }
    }

    /**
     * Used for taps on empty space: dismisses the keyboard and re-tints the fields.
     */
    private OnClickListener buildRootClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keyboard.
                Utils.hideSoftKeyboard(v);

                updateTextFields();
            }
        };
    }

    private OnClickListener buildBackBtnClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelBtnClicked();
            }
        };
    }

    private OnClickListener buildLoginBtnClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tint is refreshed before the submit check, so on a failed submit the red
                // tint set in onLoginBtnClicked is the one that stays.
                updateTextFields();

                onLoginBtnClicked();
            }
        };
    }

    private void onCancelBtnClicked() {
        // hide keyboard.
        Utils.hideSoftKeyboard(root);

        if (cancelBtnClickListener != null) {
            cancelBtnClickListener.onUpdate();
        }
    }

    /**
     * Only the first failing check is reported, in the order name, email, gender. For example,
     * with a bad name and a bad email only the name field shakes and turns red; the email is
     * flagged on the next press.
     */
    private void onLoginBtnClicked() {
        // Validate name/email fields.
        // If there is at least one that is invalid, shake that field.

        // Hide keyboard.
        Utils.hideSoftKeyboard(root);

        // ensure that the 'done' button has not already been pressed.
        if(!doneBtnPressed) {
            String name = nameInput.getText().toString();
            String email = emailInput.getText().toString();

            // The submit checks pass true to the validators, where the tinting in updateTextFields
            // passes false.
            boolean validName = Validator.validateName(name, true);
            boolean validEmail = Validator.validateEmail(email, true);

            if (!validName) {
                shakeField(nameInput);

                // shade the input red.
                nameInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_red_rect));
            } else if (!validEmail) {
                shakeField(emailInput);

                // shade the input red.
                emailInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_red_rect));
            } else if (genderSelection.getSelectedButtonIndex() == -1) {
                // shake the gender button area.
                shakeField(genderSelection);
            } else {
                // all input has been validated. we can log into our account.
                // 1. check if there is a user for the given email address.
                // 2. if so, attempt to login.
                // 3. If not, create a new user and log that one in.

                doneBtnPressed = true;

                // Check if male.
                boolean isMale = (genderSelection.getSelectedButtonIndex() == 0);

                // check if account exists.
                boolean accountExists = (AccountManager.getInstance().getUserFromEmail(email) != null);

                // The account is looked up by email alone; the typed name is only used when
                // creating a user. If the stored gender differs from the selection,
                // loginWithSexChange is used and the callback asks for a new challenge, as for a
                // new user; a matching gender uses a plain login that does not.
                if (accountExists) {
                    // determine if there is a sex change (log as male or female, different to what is stored in db).
                    boolean sexChange = AccountManager.getInstance().getUserFromEmail(email).getIsMale() != isMale;

                    // if sex has changed.
                    if (sexChange) {
                        AccountManager.getInstance().loginWithSexChange(email, isMale, buildUserLoginCallback(true));
                    }
                    // if nothing has changed in user, do normal login.
                    else {
                        AccountManager.getInstance().loginWithUser(email, buildUserLoginCallback(false));
                    }

                    // Log analytics event.
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The analytics event is tagged as soon as the login call is made, before its
                    // callback, so it is recorded whether or not the login succeeds.
                    map.put("Gender", (isMale == true ? "Male" : "Female"));
                    map.put("Type", (facebookId.isEmpty() ? "Email" : "Facebook"));
                    AnalyticsManager.getInstance().tagEvent("EVENT_LOGIN_EXISTING",map);
                }
                // no account exists for the given email, this is a new user.
                else {
                    // New users always get createNewChallenge true, so the home activity receives
                    // the startChallenge extra.
                    AccountManager.getInstance().CreateUser(email, name, isMale, facebookId, true, buildUserLoginCallback(true));

                    // Log analytics event.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Gender", (isMale == true ? "Male" : "Female"));
                    map.put("Type", (facebookId.isEmpty() ? "Email" : "Facebook"));
                    AnalyticsManager.getInstance().tagEvent("EVENT_LOGIN_NEW",map);
                }
            }
        }
    }

    /**
     * Both outcomes clear doneBtnPressed so the form can be submitted again; on success the home
     * transition is scheduled first, and on failure the alert with the error text is shown first.
     */
    private RoamCallbacks.GenericCallback buildUserLoginCallback(final boolean createNewChallenge) {
        return new RoamCallbacks.GenericCallback() {
            @Override
            public void onSuccess(Object result) {
                // transition to the home activity.
                transitionToHomeActivity(createNewChallenge);
                doneBtnPressed = false;
            }

            @Override
            public void onFailure(String errorMessage, Object errorState) {
                // provide an alert to the user to inform them that we were unable to log them in.
                new RoamAlertDialog.Builder(getContext())
                        .setTitle("Account login error!")
                        .setMessage("Failed to login to account!:\n\n" + errorMessage)
                        .setPositiveButton("OK", null)
                        .show();
                doneBtnPressed = false;
            }
        };
    }

    /**
     * Scheduled through Utils.postEventOnUIThread. The current activity is finished and
     * HomeActivity is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * needed; CLEAR_TOP and NO_ANIMATION are added with it.
     */
    private void transitionToHomeActivity(final boolean createNewChallenge) {
        Utils.postEventOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity curActivity = Utils.getCurrentActivity();

                // finish current activity.
                curActivity.finish();

                // initialise intent.
                Intent intent = new Intent(curActivity, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra is only added when true, so for a plain login the home activity finds
                // it absent rather than false.
                if (createNewChallenge) {
                    intent.putExtra("startChallenge", true);
                }

                // perform transition.
                Utils.getApplication().startActivity(intent);
            }
        }, 2);
    }

    // setters.

    public void setCancelBtnListener(RoamCallbacks.GenericObserver cancelBtnClickListener) {
        this.cancelBtnClickListener = cancelBtnClickListener;
    }

    /**
     * A null sex leaves the gender selection as it is; true selects index 0, which the submit
     * reads as male, and false index 1. Relies on the views found in initialise, so it does
     * nothing useful in edit mode.
     */
    public void setValues(String name, String email, Boolean sex, String facebookUID) {
        // set name/email
        nameInput.setText(name);
        emailInput.setText(email);

        // set gender
        if (sex != null) {
            this.genderSelection.setSelectedButton((sex == true ? 0 : 1));
        }

        // set facebook id.
        facebookId = facebookUID;
    }

    private void shakeField(View field) {
        // magnitude of shake in dip.
        float shakeMagnitude = Utils.DIPToP(20.0f);

        // shake animation.
        ObjectAnimator anim = ObjectAnimator.ofFloat(field, View.TRANSLATION_X, 0, -shakeMagnitude, shakeMagnitude, -shakeMagnitude, shakeMagnitude, -shakeMagnitude, shakeMagnitude, 0);
        anim.setDuration(shakeDuration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }
}
