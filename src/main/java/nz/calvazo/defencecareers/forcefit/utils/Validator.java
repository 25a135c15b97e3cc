package nz.calvazo.defencecareers.forcefit.utils;

/**
 * Static input checks that can optionally report the failure to the user in a dialog.
 */
public final class Validator
{
    /**
     * Validate the provided email address
     *
     * @param pnewEmail	the email address
     * @param pShowDialog should the dialog be shown
     * @return	true if the email is valid, false otherwise
     */
    public static boolean validateEmail(String pnewEmail, boolean pShowDialog)
    {
        boolean result = false;
        if(pnewEmail != null && !pnewEmail.isEmpty())
        {
            // Whitespace is trimmed and inner spaces removed before checking, but only the local
            // copy changes; callers keep their original string.
            pnewEmail = pnewEmail.trim();
            pnewEmail = pnewEmail.replace(" ", "");
            // Addresses containing these domain fragments anywhere are refused before the format
            // check, so they always get the domain error, never the format error.
            if (!pnewEmail.contains(".calvazo.nz") && !pnewEmail.contains(".govt.nz"))
            {
                // EMAIL
                String pattern = "^[+\\w\\.\\-']+@[a-zA-Z0-9-]+(\\.[a-zA-Z]{2,})+$";
                if (!pnewEmail.matches(pattern))
                {
                    if(pShowDialog)
                    {
                        showErrorMessage("Invalid email!", "Format incorrect, correct email format: user@website.com");
                    }
                }
                else
                {
                    result = true;
                }
            }
            else
            {
                if(pShowDialog)
                {
                    showErrorMessage("Email Error!","Cannot register with email containing '.calvazo.nz' or '.govt.nz'");
                }
            }
        }
        else
        {
            if(pShowDialog)
            {
                showErrorMessage("Email Error","Email cannot be empty!");
            }
        }

        return result;
    }

    /**
     * Validate a provided name
     *
     * @param pName			the name to be validated
     * @param pShowDialog	should the dialog be shown
     * @return	true if the name is valid, false otherwise
     */
    public static boolean validateName(String pName, boolean pShowDialog)
    {
        boolean result = true;
        // Only null or empty is rejected; a name of spaces passes.
        if(pName == null || pName.isEmpty())
        {
            //Name is not valid
            if(pShowDialog)
            {
                showErrorMessage("Name Error", "Name cannot be empty!");
            }
            result = false;
        }
        return result;
    }

    /**
     * Show an error message to the user using the provided text
     *
     * @param pTitle	title of the message
     * @param pContent	content of the message
     */
    private static void showErrorMessage(String pTitle, String pContent)
    {
        // Needs a current activity to host the dialog; the OK button only dismisses it.
        new RoamAlertDialog.Builder(Utils.getCurrentActivity())
                .setTitle(pTitle)
                .setMessage(pContent)
                .setPositiveButton("OK", null)
                .show();
    }
}
