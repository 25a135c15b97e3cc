/*
 * Holds only an eagerly created singleton behind a private constructor, with no state or behaviour
 * beyond getInstance.
 */
package nz.calvazo.defencecareers.forcefit.managers;

public class NotifManager
{
    //region Members
    private static NotifManager ourInstance = new NotifManager();
    //endregion

    //region Init/Destruct
    public static NotifManager getInstance()
    {
        return ourInstance;
    }
    private NotifManager()
    {
    }
    //endregion
}
