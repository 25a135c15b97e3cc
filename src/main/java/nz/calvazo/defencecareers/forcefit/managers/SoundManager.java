/*
 * Plays bundled raw audio clips keyed by an enum and keeps every MediaPlayer it starts in a
 * per-clip list until that player finishes, fails or is stopped. initSounds runs in the
 * constructor and gives each enum constant a resource and an empty list, so the other methods look
 * lists up without null checks. playSound creates a fresh player per call, so the same clip can
 * overlap itself, and the completion and error listeners remove and release their own player.
 */
package nz.calvazo.defencecareers.forcefit.managers;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class SoundManager
{
    //region Enums
    public enum SOUND_FILE
    {
        BT_1,
        BT_2,
        BT_3,
        BT_4,
        BT_5,
        BT_6,
        BT_7,
        BT_8,
        BT_9,
        BT_10,
        BT_11,
        BT_12,
        BT_13,
        BT_14,
        BT_15,
        BT_16,
        BT_17,
        BT_18,
        BT_19,
        BT_20,
        BT_21,
        LEVEL_COMPLETE,
        RUN_INTERVAL,
        HOLD_PREP,
        HOLD_END,
        RUN_PREP,
        RUN_END
    }
    //endregion

    //region Members
    private static SoundManager ourInstance = new SoundManager();
    /**
     * Enum key to raw resource id, read by playSound when it creates a player.
     */
    private HashMap<SOUND_FILE, Integer> soundMap = new HashMap<>();
    /**
     * Players started for each clip that have not yet completed, failed or been stopped.
     */
    private HashMap<SOUND_FILE, ArrayList> playingSounds = new HashMap<>();
    //endregion

    //region Init/Destruct
    public static SoundManager getInstance()
    {
        return ourInstance;
    }
    private SoundManager()
    {
        initSounds();
    }
    //endregion

    //region Methods
    private void initSounds()
    {
        addSound(SOUND_FILE.BT_1, R.raw.beeptest_lvl_1);
        addSound(SOUND_FILE.BT_2, R.raw.beeptest_lvl_2);
        addSound(SOUND_FILE.BT_3, R.raw.beeptest_lvl_3);
        addSound(SOUND_FILE.BT_4, R.raw.beeptest_lvl_4);
        addSound(SOUND_FILE.BT_5, R.raw.beeptest_lvl_5);
        addSound(SOUND_FILE.BT_6, R.raw.beeptest_lvl_6);
        addSound(SOUND_FILE.BT_7, R.raw.beeptest_lvl_7);
        addSound(SOUND_FILE.BT_8, R.raw.beeptest_lvl_8);
        addSound(SOUND_FILE.BT_9, R.raw.beeptest_lvl_9);
        addSound(SOUND_FILE.BT_10, R.raw.beeptest_lvl_10);
        addSound(SOUND_FILE.BT_11, R.raw.beeptest_lvl_11);
        addSound(SOUND_FILE.BT_12, R.raw.beeptest_lvl_12);
        addSound(SOUND_FILE.BT_13, R.raw.beeptest_lvl_13);
        addSound(SOUND_FILE.BT_14, R.raw.beeptest_lvl_14);
        addSound(SOUND_FILE.BT_15, R.raw.beeptest_lvl_15);
        addSound(SOUND_FILE.BT_16, R.raw.beeptest_lvl_16);
        addSound(SOUND_FILE.BT_17, R.raw.beeptest_lvl_17);
        addSound(SOUND_FILE.BT_18, R.raw.beeptest_lvl_18);
        addSound(SOUND_FILE.BT_19, R.raw.beeptest_lvl_19);
        addSound(SOUND_FILE.BT_20, R.raw.beeptest_lvl_20);
        addSound(SOUND_FILE.BT_21, R.raw.beeptest_lvl_21);
        addSound(SOUND_FILE.LEVEL_COMPLETE, R.raw.level_complete);
        addSound(SOUND_FILE.RUN_INTERVAL, R.raw.run_interval);
        addSound(SOUND_FILE.HOLD_PREP, R.raw.hold_prep);
        addSound(SOUND_FILE.HOLD_END, R.raw.hold_end);
        addSound(SOUND_FILE.RUN_PREP, R.raw.run_prep_countdown);
        addSound(SOUND_FILE.RUN_END, R.raw.run_end);
    }

    private void addSound(SOUND_FILE file, int resValue)
    {
        // A key added twice keeps its first resource and its existing player list.
        if(!soundMap.containsKey(file))
        {
            soundMap.put(file, resValue);
            playingSounds.put(file, new ArrayList<MediaPlayer>());
        }
    }

    public MediaPlayer playSound(SOUND_FILE file)
    {
        //create the player, set listeners
        MediaPlayer player = MediaPlayer.create(Utils.getApplicationContext(), soundMap.get(file));

        // Each listener captures this exact player, so the right instance is removed from the list
        // and released when playback ends.
        player.setOnCompletionListener(buildSoundCompleteListener(file, player));
        player.setOnErrorListener(buildSoundErrorListener(file, player));

        player.start();

        // The caller receives the same player that a listener or stopSound may later release.
        playingSounds.get(file).add(player);
        return player;
    }

    /**
     * Stops and releases the players and clears the list here, because stop() fires neither the
     * completion nor the error listener.
     */
    public void stopSound(SOUND_FILE file)
    {
        List<MediaPlayer> playerList = playingSounds.get(file);
        for (MediaPlayer curPlayer : playerList)
        {
            curPlayer.stop();
            curPlayer.release();
        }
        playerList.clear();
    }

    public void stopAllSounds()
    {
        // Loops over every constant; each has a list because initSounds registers all of them, so
        // stopSound always finds one here.
        for (int i=0; i<SoundManager.SOUND_FILE.values().length; i++)
        {
            SoundManager.SOUND_FILE curFile = SoundManager.SOUND_FILE.values()[i];
            stopSound(curFile);
        }
    }

    public boolean isSoundPlaying(SOUND_FILE file)
    {
        // True while at least one player for the clip is still listed, that is, started and not
        // yet completed, failed or stopped.
        return !playingSounds.get(file).isEmpty();
    }

    private MediaPlayer.OnCompletionListener buildSoundCompleteListener(SOUND_FILE file, MediaPlayer player)
    {
        return new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                removePlayerFromPlayingMap(file, player);
            }
        };
    }
    private MediaPlayer.OnErrorListener buildSoundErrorListener(SOUND_FILE file, MediaPlayer player)
    {
        return new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                removePlayerFromPlayingMap(file, player);
                // Returning true marks the error as handled, which keeps MediaPlayer from also
                // calling the completion listener for this player.
                return true;
            }
        };
    }

    private void removePlayerFromPlayingMap(SOUND_FILE file, MediaPlayer player)
    {
        // Takes the player off its clip's list before releasing it, so isSoundPlaying turns false
        // once the last one for that clip ends.
        playingSounds.get(file).remove(player);
        player.release();
    }
    //endregion
}
