package nz.calvazo.defencecareers.forcefit.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.models.Value;

/**
 * Writes the signed-in user's active challenges to a CSV file, one row per task with its status
 * and stored results.
 */
public class CSVExporter {

    /**
     * Writes "<name>.csv" to the app's external files folder (internal if there is none).
     *
     * @return the file, or null if nobody is signed in or writing failed
     */
    public File export(String name) {
        User user = AccountManager.getInstance().getCurrentLoggedInUser();
        if (user == null) {
            return null;
        }
        Context context = Utils.getApplicationContext();
        // This is null when external storage is unavailable.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // the name carries an email and a date, so anything unsafe in a file name is replaced
        File file = new File(dir, name.replaceAll("[^A-Za-z0-9@._-]", "_") + ".csv");

        try {
            // Seven columns; every row below writes exactly seven fields.
            StringBuilder csv = new StringBuilder("Challenge,Stage,Level,Task,Type,Status,Results\n");
            for (Challenge challenge : user.getChallenges()) {
                // A challenge whose active flag is null is skipped like an inactive one.
                if (!Boolean.TRUE.equals(challenge.getActive())) {
                    continue;
                }
                for (Stage stage : challenge.getStages()) {
                    for (Level level : stage.getLevels()) {
                        for (Task task : level.getTasks()) {
                            StringBuilder results = new StringBuilder();
                            // Results are joined by single spaces in float form, e.g. 12.5 and 3
                            // give "12.5 3.0".
                            for (Value value : task.getUserResults()) {
                                if (results.length() > 0) {
                                    results.append(' ');
                                }
                                results.append(value.getValue());
                            }
                            csv.append(field(challenge.getName())).append(',')
                                    .append(field(stage.getName())).append(',')
                                    .append(field(level.getName())).append(',')
                                    .append(field(task.getName())).append(',')
                                    .append(field(task.getType())).append(',')
                                    .append(field(task.getStatus())).append(',')
                                    .append(field(results.toString())).append('\n');
                        }
                    }
                }
            }
            // The whole CSV is built in memory first, so a failure while reading the challenges
            // creates no file.
            FileWriter writer = new FileWriter(file);
            writer.write(csv.toString());
            writer.close();
            return file;
        } catch (Exception e) {
            Utils.log("CSVExporter: export failed - " + e.getMessage());
            return null;
        }
    }

    /**
     * Null becomes an empty, unquoted field. Every other value is quoted with inner quotes
     * doubled, e.g. say "hi" becomes "say ""hi""", so commas and newlines stay inside the field.
     */
    private static String field(String value) {
        if (value == null) {
            return "";
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
}
